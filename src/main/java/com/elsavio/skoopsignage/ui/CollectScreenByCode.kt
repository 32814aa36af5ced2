/*
 * Polls a screen by its code, emitting a loading resource and then a success or an error resource
 * each round. When enabled, the server's refreshDuration resets the observer's polling interval.
 */
package com.elsavio.skoopsignage.ui

import com.elsavio.skoopsignage.network.ApiResponseResource
import com.elsavio.skoopsignage.utils.AppLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ApiResponseResource<Any>>.collectScreenByCode(
    viewModel: AdsViewModel,
    observer: AdsViewModel.ScreenByCodeObserver,
    initialDelayMs: Long,
    code: String,
    autoUpdateDuration: Boolean
) {
    delay(initialDelayMs)
    while (true) {
        kotlin.runCatching {
            // The loading emit sits inside runCatching, so a failure while emitting it is also
            // reported as an error.
            emit(ApiResponseResource.loading())
            AppLogger.err("API_HIT", "GetScreenByCode Api Call")
            viewModel.screenEndpoints.getScreenByCode(code)
        }.onSuccess { responseScreen ->
            AppLogger.info("API_HIT", "GetScreenByCode Success ")
            emit(ApiResponseResource.success(responseScreen))
            if (autoUpdateDuration) {
                // refreshDuration is treated as seconds, with 0 meaning 10. For example, 30
                // becomes 30000 ms and 0 becomes 10000 ms, while a missing body or field keeps the
                // current value.
                observer.duration =
                    responseScreen.body()?.refreshDuration?.let {
                        val currentDuration = if (it == 0) 10 else it
                        (currentDuration * 1000).toLong()
                    } ?: observer.duration
            }
        }.onFailure { throwable ->
            AppLogger.err("API_HIT", "GetScreenByCode Failure ")
            AppLogger.err("PlaylistLoopActivity", "Failed to check if screen has been unlinked.")
            emit(ApiResponseResource.error(viewModel.onHandleError(throwable)))
        }
        // The duration is read fresh each round, so any change made above applies to the very next
        // wait.
        delay(observer.duration)
    }
}
