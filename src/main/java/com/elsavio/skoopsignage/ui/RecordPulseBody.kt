/*
 * Records one pulse for a screen and posts the outcome once, as either a success or an error
 * resource.
 */
package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData
import com.elsavio.skoopsignage.network.ApiResponseResource
import okhttp3.ResponseBody

internal suspend fun AdsViewModel.recordPulseBody(
    liveData: MutableLiveData<ApiResponseResource<ResponseBody>>,
    screenId: String
) {
    // Any exception from the endpoint, cancellation included, becomes an error posted through
    // onHandleError.
    val result = runCatching { pulseEndpoints.record(screenId) }

    result
        .onSuccess { liveData.postValue(ApiResponseResource.success(it)) }

    result
        .exceptionOrNull()?.let { exception ->
            liveData.postValue(ApiResponseResource.error(onHandleError(exception)))
        }
}
