/*
 * Polls a screen by its code through a ScreenByCodeObserver flow and posts each emitted resource
 * to the given LiveData as it arrives. The observer is built from the code, initial delay,
 * duration and override flag, then collected until the flow completes, fails or is cancelled.
 */
package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData
import com.elsavio.skoopsignage.models.Screen
import com.elsavio.skoopsignage.network.ApiResponseResource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.collect
import retrofit2.Response

internal suspend fun AdsViewModel.observeScreenByCodeAtFixRateBody(
    liveData: MutableLiveData<ApiResponseResource<Response<Screen>>>,
    screenCode: String,
    initialDelay: Long,
    duration: Long,
    allowDurationOverride: Boolean
) {
    // Any flow failure ends collection and is posted once as an error from onHandleError; a
    // cancelled collection posts nothing.
    runCatching {
            val screenObserver =
                ScreenByCodeObserver(
                    screenCode,
                    initialDelay,
                    duration,
                    allowDurationOverride
                ).screenObserver

            // postValue works from a background coroutine, and rapid emissions may coalesce to the
            // latest value.
            screenObserver.collect {
                liveData.postValue(it)
            }

        }
        .exceptionOrNull()?.takeIf { it !is CancellationException }?.let { exception ->
            liveData.postValue(ApiResponseResource.error(onHandleError(exception)))
        }
}
