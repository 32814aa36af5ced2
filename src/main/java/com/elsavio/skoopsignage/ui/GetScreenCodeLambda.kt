/*
 * Requests the screen code for the given uuid and posts the result to the LiveData, as a success
 * resource or as an error resource built by the model's error handler.
 */
package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData
import com.elsavio.skoopsignage.network.ApiResponseResource

class GetScreenCodeLambda(
    private val liveData: MutableLiveData<Any?>,
    private val model: AdsViewModel,
    private val uuid: String
) {

    suspend fun run() {
        // postValue lets run execute off the main thread.
        runCatching {
            model.screenCodeEndpoints.getScreenCode(uuid)
        }.onSuccess { response ->
            liveData.postValue(
                ApiResponseResource.success(response)
            )
        }.onFailure { e ->
            liveData.postValue(
                ApiResponseResource.error<Any>(
                    model.onHandleError(e)
                )
            )
        }
    }
}
