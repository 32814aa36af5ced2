/*
 * Gson-mapped ad record: JSON screen_id fills screenId, and every field defaults to empty string
 * or zero.
 */
package com.elsavio.skoopsignage.models

import com.google.gson.annotations.SerializedName

data class Ad(

        var name: String = "",

        var id: String = "",

        var priority: Int = 0,

        var url: String = "",

        @SerializedName("screen_id")
        var screenId: String = ""


) {

}
