/*
 * Groups a playlist's name, id, edit flag, optional transition and ordered entries, each with a
 * default.
 */
package com.elsavio.skoopsignage.models

data class Playlist(
    var name: String = "",
    var id: Int = -1,
    val is_edited:Int = 0 ,
    var transition:String?=null,
    var entries: List<PlaylistEntry> = emptyList()
)
