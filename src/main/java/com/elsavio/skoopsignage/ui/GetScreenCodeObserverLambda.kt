/*
 * Collects screen code results from the model's observer flow and forwards each emitted value to
 * the LiveData unchanged.
 */
package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collectLatest

class GetScreenCodeObserverLambda(
    private val liveData: MutableLiveData<Any?>,
    private val model: AdsViewModel,
    private val uuid: String,
    private val initialDelay: Long,
    private val duration: Long
) {

    suspend fun run(scope: CoroutineScope) {
        model.ScreenCodeObserver(uuid, initialDelay, duration).screenObserver
            .collectLatest { result ->
                scope.ensureActive()
                liveData.postValue(result)
            }
    }
}
