package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData
import com.elsavio.skoopsignage.models.Ad
import com.elsavio.skoopsignage.network.ApiResponseResource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collect

internal suspend fun AdsViewModel.observeAdsBody(
    scope: CoroutineScope,
    liveData: MutableLiveData<ApiResponseResource<List<Ad>>>,
    screenId: String,
    duration: Long
) {
    runCatching {
        val adsObserver = AdsObserver(screenId, duration).adsObserver

        // Stops collecting once scope is cancelled, even if the flow itself is still running, which
        // ends silently; any other flow failure is posted once as an error from onHandleError.
        adsObserver.collect { value: ApiResponseResource<List<Ad>> ->

            scope.coroutineContext.ensureActive()

            // postValue works off the main thread; values posted quickly together may collapse to
            // the latest.
            liveData.postValue(value)
        }

    }.exceptionOrNull()?.takeIf { it !is CancellationException }?.let { exception ->
        liveData.postValue(ApiResponseResource.error(onHandleError(exception)))
    }
}
