/*
 * Polls the ads service for one screen's ads forever, emitting each response as success or each
 * thrown error as an error resource.
 */
package com.elsavio.skoopsignage.ui

import com.elsavio.skoopsignage.network.ApiResponseResource
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ApiResponseResource<Any>>.collectScreenAds(viewModel: AdsViewModel, screenId: String, duration: Long) {
    while (true) {
        kotlin.runCatching {
            viewModel.adsService.getScreenAds(screenId)
        }.onSuccess {
            emit(ApiResponseResource.success(it))
        }.onFailure { throwable ->
            emit(ApiResponseResource.error(viewModel.onHandleError(throwable)))
        }
        // There is no initial delay, so the first request runs as soon as collection starts.
        delay(duration)
    }
}
