/*
 * Persists the signage screen's configuration in SharedPreferences, one key per part, with objects
 * stored as Gson JSON. The injected constructor first migrates the older single-JSON configuration
 * into those keys, then sets a flag so the migration never repeats. Every property reads or writes
 * the preferences directly with no in-memory copy, so each read parses fresh JSON and each write
 * is applied asynchronously.
 */
package com.elsavio.skoopsignage.classes.configuration

import android.content.SharedPreferences
import com.elsavio.skoopsignage.classes.Constants
import com.elsavio.skoopsignage.di.AppPreferences
import com.elsavio.skoopsignage.models.Ad
import com.elsavio.skoopsignage.models.Playlist
import com.elsavio.skoopsignage.models.Screen
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class JalvariaConfigurationHelper() {
    /**
     * Assigned only in the injected constructor, so any other way of building this class leaves it
     * uninitialised.
     */
    private lateinit var mPrefs: SharedPreferences

    @Inject
    constructor(@AppPreferences preferences: SharedPreferences) : this() {
        mPrefs = preferences
        /**
         * Migration
         * Older versions kept the whole configuration as one JSON string under JALVARIA_CONFIG_PREF_KEY.
         * It is read once and its parts are stored under their own keys.
         **/
        if(!mPrefs.getBoolean("hasUpgraded", false)) {
            // With nothing stored, Gson parses the empty default to null, so a fresh install
            // copies nothing but still sets the flag.
            loadConfiguration()?.let { jalvariaConfiguration ->
                jalvariaConfiguration.screen?.let {
                    screen = it
                }
                screenCode = jalvariaConfiguration.screenCode
                playlist = jalvariaConfiguration.playlist
                ads = jalvariaConfiguration.ads
            }
            mPrefs.edit().putBoolean("hasUpgraded", true).apply()
        }
    }

    private fun loadConfiguration(): JalvariaConfiguration? {
        val gson = Gson()
        return gson.fromJson(
            mPrefs.getString(
                Constants.JALVARIA_CONFIG_PREF_KEY,
                ""
            ), JalvariaConfiguration::class.java
        )
    }

    /**
     * Checks the code inside the stored Screen, not the separate "screenCode" key.
     */
    val isScreenCodeSet: Boolean
        get() = !screen?.screenCode.isNullOrEmpty()

    var screenCode: String?
        get() = mPrefs.getString("screenCode", "")
        set(code) = mPrefs.edit().putString("screenCode", code).apply()

    var uuid: String?
        get() = mPrefs.getString("UUID", "")
        set(code) = mPrefs.edit().putString("UUID", code).apply()

    /**
     * Does nothing when no screen is stored, because the getter then returns null.
     */
    fun clearScreenCode() {
        screen?.apply {
            screenCode = ""
            screen = this
        }
    }

    val isScreenSet: Boolean
        get() = !screen?.id.isNullOrEmpty()

    /**
     * Parsed on every access, so changing a returned object has no effect until it is assigned
     * back.
     */
    var screen: Screen?
        get() = Gson().fromJson(
            mPrefs.getString(
                "screen",
                ""
            ),
            Screen::class.java
        )
        set(screen) = mPrefs.edit().putString(
            "screen",
            Gson().toJson(screen)
        ).apply()

    /**
     * Stores an empty string rather than removing the key, which the getter then reads as null.
     */
    fun clearScreen() {
        mPrefs.edit().putString("screen", "").apply()
    }

    fun areAdsSet(): Boolean {
        return ads.isNotEmpty()
    }

    /**
     * "[]" parses to an empty list, and the elvis operator covers stored values that parse to
     * null.
     */
    var ads: List<Ad>
        set(ads) = mPrefs.edit()
            .putString(
                "ads",
                Gson().toJson(ads)
            )
            .apply()
        get() = Gson().fromJson(
            mPrefs.getString(
                "ads",
                "[]"
            ),
            object : TypeToken<List<Ad>>() {}.type
        )
            ?: listOf()

    /**
     * Setting sorts the caller's playlist in place by position before saving, so readers get
     * entries in order. Reading throws NullPointerException if no playlist is stored, since the
     * empty default parses to null.
     */
    var playlist: Playlist
        set(playlist) {
            // Reassigns entries on the caller's own object, not on a copy.
            playlist.entries = playlist.entries.sortedBy { it.position }
            mPrefs.edit()
                .putString(
                    "playlist",
                    Gson().toJson(playlist)
                )
                .apply()
        }
        get() = mPrefs.getString(
            "playlist",
            ""
        )?.let { Gson().fromJson(it, Playlist::class.java) }!!

    fun clearAds() {
        ads = listOf()
    }

    /**
     * Once clearScreen has run, the stored screen reads as null, so clearScreenCode then has
     * nothing to change.
     */
    fun clearAll() {
        clearAds()
        clearScreen()
        clearScreenCode()
    }

    /**
     * Returns false when the key has never been written.
     */
    fun showPingStatus(): Boolean {
        return mPrefs.getBoolean("show_ping_status", false)
    }
}
