/*
 * Collects the periodic PulseObserver flow and posts each emission, wrapped again as a success, to
 * the LiveData.
 */
package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData
import com.elsavio.skoopsignage.network.ApiResponseResource
import kotlinx.coroutines.flow.collect
import okhttp3.ResponseBody

internal suspend fun AdsViewModel.recordPulseAtFixedRateBody(
    liveData: MutableLiveData<ApiResponseResource<ApiResponseResource<ResponseBody>>>,
    initialDelay: Long,
    duration: Long
) {
    val observer = PulseObserver(initialDelay, duration).observer

    // A flow failure is not caught here and reaches the caller.
    observer.collect {
        liveData.postValue(ApiResponseResource.success(it))
    }
}
