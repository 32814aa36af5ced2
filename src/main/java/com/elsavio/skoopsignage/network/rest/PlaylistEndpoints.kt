package com.elsavio.skoopsignage.network.rest

import com.elsavio.skoopsignage.models.Playlist

import retrofit2.http.GET
import retrofit2.http.Path

interface PlaylistEndpoints {

    /**
     * The playlist id fills the {id} path segment.
     */
    @GET("playlists/{id}/entries")
    suspend fun getPlaylistWithEntries(@Path("id") playlistId: Int): Playlist

}
