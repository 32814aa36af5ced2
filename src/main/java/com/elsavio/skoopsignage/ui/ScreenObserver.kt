/*
 * Waits initialDelay and then polls the screen code endpoint for uuid without end. Each result is
 * emitted as a success, and any thrown error is emitted as an error built by onHandleError.
 */
package com.elsavio.skoopsignage.ui

import com.elsavio.skoopsignage.models.ScreenCode
import com.elsavio.skoopsignage.network.ApiResponseResource
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ApiResponseResource<ScreenCode>>.screenObserver(viewModel: AdsViewModel, initialDelay: Long, uuid: String, duration: Long) {
    delay(initialDelay)
    while (true) {
        runCatching { viewModel.screenCodeEndpoints.getScreenCode(uuid) }.fold(
            onSuccess = { emit(ApiResponseResource.success(it)) },
            onFailure = { throwable -> emit(ApiResponseResource.error(viewModel.onHandleError(throwable))) }
        )

        // The wait starts after each request, so the interval between requests is duration plus
        // the time the request takes.
        delay(duration)
    }
}
