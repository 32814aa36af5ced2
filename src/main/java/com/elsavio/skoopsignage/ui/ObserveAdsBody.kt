package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData
import com.elsavio.skoopsignage.models.Ad
import com.elsavio.skoopsignage.network.ApiResponseResource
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

        // Stops collecting once scope is cancelled, even if the flow itself is still running; that
        // and any flow failure end silently.
        adsObserver.collect { value: ApiResponseResource<List<Ad>> ->

            scope.coroutineContext.ensureActive()

            // postValue works off the main thread; values posted quickly together may collapse to
            // the latest.
            liveData.postValue(value)
        }

    }
}
