package com.elsavio.skoopsignage.classes.configuration

import com.elsavio.skoopsignage.classes.Constants
import com.elsavio.skoopsignage.models.Ad
import com.elsavio.skoopsignage.models.Playlist
import com.elsavio.skoopsignage.models.Screen
import com.google.gson.annotations.SerializedName

/**
 * Shape of the older single-JSON configuration, which JalvariaConfigurationHelper splits once into
 * separate preference keys.
 */
data class JalvariaConfiguration(
    @SerializedName("screen_code") var screenCode: String = "",
    @SerializedName("screen") var screen: Screen?,
    var ads: List<Ad> = listOf(),
    var playlist: Playlist = Playlist(),
    var orientation: String = Constants.OrientationOptions.LANDSCAPE
)
