/*
 * Holds a screen's uuid and its short code, read by Gson from short_code.
 */
package com.elsavio.skoopsignage.models

import com.google.gson.annotations.SerializedName

data class ScreenCode (
        var uuid : String,
        @SerializedName("short_code") var shortCode : String
)
