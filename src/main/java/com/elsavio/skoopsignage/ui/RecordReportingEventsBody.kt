/*
 * Sends a batch of playlist events to the reporting API, logs the outcome and posts it to the
 * LiveData as success or error.
 */
package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData
import com.elsavio.skoopsignage.models.PlayListEvent
import com.elsavio.skoopsignage.network.ApiResponseResource
import com.elsavio.skoopsignage.utils.AppLogger
import retrofit2.Response

internal suspend fun AdsViewModel.recordReportingEventsBody(
    liveData: MutableLiveData<ApiResponseResource<Response<*>>>,
    events: ArrayList<PlayListEvent>
) {
    // Failures while publishing the outcome are swallowed as well
    runCatching {
        // The inner runCatching captures the API failure so it can become an error resource, while
        // the outer one covers the posting steps.
        val result = runCatching {
            AppLogger.info("reporting-event", "success")
            reportingEventsAPI.record(events)
        }

        result.onSuccess { liveData.postValue(ApiResponseResource.success(it)) }

        result.exceptionOrNull()?.let { exception ->
            AppLogger.info("reporting-event", "Failed")
            liveData.postValue(ApiResponseResource.error(onHandleError(exception)))
        }
    }
}
