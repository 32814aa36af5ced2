/*
 * Describes one display screen as Gson reads it, mapping snake_case JSON keys onto shorter names
 * such as loopDuration, width, height and folded.
 */
package com.elsavio.skoopsignage.models

import com.google.gson.annotations.SerializedName

/**
 * Width and height default to 384 by 128 pixels and folded defaults to true; width, height, onTime
 * and offTime are nullable, so callers must handle null.
 */
data class Screen(
    var name: String = "",
    var id: String = "",
    @SerializedName("screen_owner_id")
    var screenOwnerId: String = "",
    @SerializedName("loop_duration_in_seconds")
    var loopDuration: Int = 0,
    @SerializedName("refresh_duration")
    var refreshDuration: Int = 0,
    @SerializedName("screen_code")
    var screenCode: String = "",
    @SerializedName("playlist_id")
    var playlistId: Int = 0,
    @SerializedName("store_id")
    var storeId: Int = 0,
    @SerializedName("resolution_width_in_px")
    var width: Int? = 384,
    @SerializedName("resolution_height_in_px")
    var height: Int? = 128,
    @SerializedName("is_double_side")
    var folded: Boolean = true,
    @SerializedName("screen_on_time")
    var onTime: String? = null,
    @SerializedName("screen_off_time")
    var offTime: String? = null
)
