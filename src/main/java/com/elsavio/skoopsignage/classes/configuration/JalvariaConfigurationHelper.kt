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
            // Gson returns null for the empty default, so a fresh install skips this block.
            loadConfiguration()?.let { jalvariaConfiguration ->
                jalvariaConfiguration.screen?.let {
                    setScreen(it)
                }
                setScreenCode(jalvariaConfiguration.screenCode)
                setPlaylist(jalvariaConfiguration.playlist)
                setAds(jalvariaConfiguration.ads)
            }
            // Set even when nothing was stored, so the migration runs at most once.
            mPrefs.edit().putBoolean("hasUpgraded", true).apply()
        }
    }

    private fun loadConfiguration(): JalvariaConfiguration? {
        val gson = Gson()
        // Returns null when the key is absent, because the empty default parses to null.
        return gson.fromJson(
            mPrefs.getString(
                Constants.JALVARIA_CONFIG_PREF_KEY,
                ""
            ), JalvariaConfiguration::class.java
        )
    }

    fun isScreenCodeSet(): Boolean {
        // Checks the code on the stored screen, not the separate screenCode key.
        return !getScreen()?.screenCode.isNullOrEmpty()
    }

    fun setScreenCode(code: String) {
        mPrefs.edit().putString("screenCode", code).apply()
    }

    fun getScreenCode(): String? {
        return mPrefs.getString("screenCode", "")
    }

    fun setUUID(code: String) {
        mPrefs.edit().putString("UUID", code).apply()
    }

    fun getUUID(): String? {
        return mPrefs.getString("UUID", "")
    }

    fun clearScreenCode() {
        // Does nothing when no screen is stored.
        getScreen()?.apply {
            screenCode = ""
            setScreen(this)
        }
    }

    fun isScreenSet(): Boolean {
        return !getScreen()?.id.isNullOrEmpty()
    }

    fun setScreen(screen: Screen) {
        mPrefs.edit().putString(
            "screen",
            Gson().toJson(screen)
        ).apply()
    }

    fun getScreen(): Screen? {
        return Gson().fromJson(
            mPrefs.getString(
                "screen",
                ""
            ),
            Screen::class.java
        )
    }

    fun clearScreen() {
        // An empty string makes getScreen return null, so isScreenSet becomes false.
        mPrefs.edit().putString("screen", "").apply()
    }

    fun areAdsSet(): Boolean {
        return getAds().isNotEmpty()
    }

    fun setAds(ads: List<Ad>) {
        mPrefs.edit()
            .putString(
                "ads",
                Gson().toJson(ads)
            )
            .apply()
    }

    /**
     * A missing key falls back to "[]", which parses to an empty list.
     */
    fun getAds(): List<Ad> {
        return Gson().fromJson(
            mPrefs.getString(
                "ads",
                "[]"
            ),
            object : TypeToken<List<Ad>>() {}.type
        )
            ?: listOf()
    }

    fun setPlaylist(playlist: Playlist) {
        // Sorts the caller's playlist in place by position before saving, so readers get entries
        // in order.
        playlist.entries = playlist.entries.sortedBy { it.position }
        mPrefs.edit()
            .putString(
                "playlist",
                Gson().toJson(playlist)
            )
            .apply()
    }

    /**
     * Throws NullPointerException if no playlist is stored, since the empty default parses to
     * null.
     */
    fun getPlaylist(): Playlist {
        return mPrefs.getString(
            "playlist",
            ""
        )?.let { Gson().fromJson(it, Playlist::class.java) }!!
    }

    fun clearAds() {
        setAds(listOf())
    }

    fun clearAll() {
        clearAds()
        clearScreen()
        clearScreenCode()
    }

    fun showPingStatus(): Boolean {
        return mPrefs.getBoolean("show_ping_status", false)
    }
}
