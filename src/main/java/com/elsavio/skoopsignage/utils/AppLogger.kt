/*
 * Routes log messages by level: info goes only to Logcat, while debug and err go only to Bugfender
 * with a fixed version suffix appended. The companion constants are tags that callers pass in, and
 * every method is called on the companion, so no instance is needed.
 */
package com.elsavio.skoopsignage.utils

import android.util.Log
import com.bugfender.sdk.Bugfender

/**
 * A logger for Logcat and the Bugfender Instance
 * [info] - for Information Logs (Logcat)
 * [debug] - for Debug Logs (Bugfender)
 * [err] - for Error Logs (Bugfender)
 */
class AppLogger {
    companion object {
        const val SCREEN = "skoopsignwage-Screen"
        const val LIFE_CYCLE = "Life-cycle"
        const val API = "API_FAILED"
        const val UUID = "skoopsignage-device-uuid"
        const val AD = "skoops-giange-ad"
        const val VIDEO_AD = "skoops-giange-video-ad"
        const val CONFIGS = "skoopsignage-config"
        const val APP = "skoopsignage"
        const val REPORTING_EVENT = "reporting-event"
        const val BOOT_RECEIVER="jalvaria-boot-receiver"
        const val SCREEN_STATE="jalvaria-screenonoff-rec"
        const val API_HIT="API_HIT"
        const val LINK_SCREEN="jalvaria-link-screen"
        const val KILL_SERVICE="jalvaria-kill-service"
        const val AD_LOOP="skoopsignage-adloop"
        const val APP_MENU="MENU-APP"
        const val PREFERENCE_CHANGE="preferences-change"

        fun info(tag: String, msg: String) {
            Log.i(tag, msg)
        }

        fun debug(tag: String, msg: String) {
            Bugfender.d(tag, "$msg Version: 195522.01.12")
        }

        @JvmOverloads
        fun err(tag: String, msg: String, obj: Throwable? = null) {
            // Builds the message, then the throwable's stack trace (or nothing when obj is null),
            // then the version suffix.
            Bugfender.e(
                tag,
                "$msg " + (obj?.stackTraceToString()
                    ?: "") + " Version: 195522.01.12"
            )

        }
    }
}
