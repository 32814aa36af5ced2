/*
 * Gson-mapped media file whose contentType defaults to "image".
 */
package com.elsavio.skoopsignage.models

import com.google.gson.annotations.SerializedName

data class Media(

        var hash: String = "",

        var id: Int = 0,

        @SerializedName("file_extension")
        var fileExtension: String = "",

        @SerializedName("content_type")
        var contentType: String = "image",

        var url: String? = null


) {

    /**
     * Copied from hash once at construction; declared outside the constructor, so equals, copy and
     * toString ignore it.
     */
    var oldUrl = hash
}
