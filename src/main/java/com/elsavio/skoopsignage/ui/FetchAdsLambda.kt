/*
 * Fetches the ads for one screen through the model's service and posts the outcome to the LiveData
 * as a success or error resource.
 */
package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData
import com.elsavio.skoopsignage.network.ApiResponseResource

class FetchAdsLambda(
    private val liveData: MutableLiveData<Any?>,
    private val model: AdsViewModel,
    private val screenId: String
) {

    suspend fun run() {
        // runCatching traps any Throwable from the call, so a failure reaches observers as an
        // error resource instead of being thrown to the caller.
        runCatching {
            model.adsService.getScreenAds(screenId)
        }.onSuccess { list ->
            liveData.postValue(
                ApiResponseResource.success(list)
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
