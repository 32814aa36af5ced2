/*
 * Repeatedly records a pulse for the configured screen into a flow after an initial wait, emitting
 * each call's result as a success resource or its exception, mapped by onHandleError, as an error
 * resource.
 */
package com.elsavio.skoopsignage.ui

import com.elsavio.skoopsignage.network.ApiResponseResource
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// Pulse loop has no screenId on the observer; it's sourced from the config.
internal suspend fun FlowCollector<ApiResponseResource<Any>>.collectPulse(
    viewModel: AdsViewModel,
    initialDelayMs: Long,
    repeatDurationMs: Long
) {
    // Nothing is recorded before initialDelayMs passes; the loop has no exit, so only cancelling
    // the collecting coroutine ends it.
    delay(initialDelayMs)
    while (true) {
        // While no screen id is configured, the round is skipped and the loop just waits again.
        viewModel.jalvariaConfiguration.screen?.id?.let { screenId ->
            kotlin.runCatching {
                viewModel.pulseEndpoints.record(screenId)
            }.onSuccess {
                emit(ApiResponseResource.success(it))
            }.onFailure { throwable ->
                emit(ApiResponseResource.error(viewModel.onHandleError(throwable)))
            }
        }
        delay(repeatDurationMs)
    }
}
