/*
 * Looks up a screen by its code through the model's screen endpoints and posts the response, or
 * the model's handled error, to the LiveData as a resource.
 */
package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData
import com.elsavio.skoopsignage.network.ApiResponseResource

class GetScreenByCodeLambda(
    private val liveData: MutableLiveData<Any?>,
    private val model: AdsViewModel,
    private val code: String
) {

    suspend fun run() {
        runCatching {

            // Any Throwable from this call is sent to onFailure below rather than leaving run.
            model.screenEndpoints.getScreenByCode(code)
        }.onSuccess { response ->


            liveData.postValue(
                ApiResponseResource.success(
                    response
                )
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
