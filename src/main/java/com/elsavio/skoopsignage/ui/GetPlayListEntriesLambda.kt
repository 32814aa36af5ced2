/*
 * Loads a playlist with its entries by id, logs the call and its outcome, and posts a success or
 * error resource to the LiveData without throwing to the caller.
 */
package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData
import com.elsavio.skoopsignage.network.ApiResponseResource
import com.elsavio.skoopsignage.utils.AppLogger

class GetPlayListEntriesLambda(
    private val liveData: MutableLiveData<Any?>,
    private val model: AdsViewModel,
    private val playListId: Int
) {

    suspend fun run() {
        // Errors raised while publishing the result are swallowed
        runCatching {
            // The inner runCatching routes the API result: a throw from getPlaylistWithEntries
            // goes to onFailure, where model.onHandleError turns it into the error resource's
            // content.
            runCatching {
                AppLogger.info("API_HIT", "GetPlaylistWithEntries API call ")
                model.playlistEndpoints.getPlaylistWithEntries(playListId)
            }.onSuccess { list ->
                AppLogger.info("API_HIT", "GetPlaylistWithEntries Success ")
                liveData.postValue(
                    ApiResponseResource.success(list)
                )
            }.onFailure { e ->
                AppLogger.err("API_HIT", "GetPlaylistWithEntries Failure ")
                liveData.postValue(
                    ApiResponseResource.error<Any>(
                        model.onHandleError(e)
                    )
                )
            }
        }


    }
}
