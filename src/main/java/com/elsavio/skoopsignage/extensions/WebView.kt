/*
 * Turns on DOM storage, database storage and app cache for this WebView by looking up each
 * WebSettings setter by name through reflection and invoking it. The setters run in order inside
 * one try, so the first lookup or call that fails skips the rest; the exception is only logged,
 * never rethrown.
 */
package com.elsavio.skoopsignage.extensions

import android.webkit.WebSettings
import android.webkit.WebView
import com.elsavio.skoopsignage.utils.AppLogger
import java.lang.reflect.InvocationTargetException

/**
 * Enables HTML5 storage and cache settings via reflection
 */
fun WebView.addHtml5Support() {
    val settings = settings
    try {
        // getMethod needs the exact primitive parameter type, which is why Boolean.TYPE (boolean)
        // is passed rather than the boxed class.
        val domStorage = WebSettings::class.java.getMethod(
                "setDomStorageEnabled",
                java.lang.Boolean.TYPE
        )
        domStorage.invoke(settings, true)

        val databaseEnable = WebSettings::class.java.getMethod(
                "setDatabaseEnabled",
                java.lang.Boolean.TYPE
        )
        databaseEnable.invoke(settings, true)

        val databasePath = WebSettings::class.java.getMethod(
                "setDatabasePath",
                String::class.java
        )
        // For package com.example.app this resolves to /data/data/com.example.app/databases/.
        databasePath.invoke(settings, "/data/data/" + context.packageName + "/databases/")

        val appCacheMaxSize = WebSettings::class.java.getMethod(
                "setAppCacheMaxSize",
                java.lang.Long.TYPE
        )
        // 8MB = 1024 * 1024 * 8
        appCacheMaxSize.invoke(settings, 1024 * 1024 * 8)

        val appCachePath = WebSettings::class.java.getMethod(
                "setAppCachePath",
                String::class.java
        )
        appCachePath.invoke(settings, "/data/data/" + context.packageName + "/cache/")

        val appCacheEnabled = WebSettings::class.java.getMethod(
                "setAppCacheEnabled",
                java.lang.Boolean.TYPE
        )
        appCacheEnabled.invoke(settings, true)
    } catch (e: NoSuchMethodException) {
        // NoSuchMethodException lands here when a setter is absent from the running platform's
        // WebSettings.
        AppLogger.err("PlaylistLoopActivity", e.toString())
    } catch (e: InvocationTargetException) {
        AppLogger.err("PlaylistLoopActivity", e.toString())
    } catch (e: IllegalAccessException) {
        AppLogger.err("PlaylistLoopActivity", e.toString())
    }
}
