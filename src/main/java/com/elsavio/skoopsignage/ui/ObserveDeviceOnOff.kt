/*
 * Polls once a second to decide whether the screen should be on, by comparing the current time
 * with the configured on and off times, and posts each answer to the given LiveData. A missing,
 * empty or unparseable time, or any thrown error, yields true. The loop never ends, so the call
 * suspends until its coroutine is cancelled.
 */
package com.elsavio.skoopsignage.ui

import android.util.Log
import androidx.lifecycle.MutableLiveData
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

suspend fun observeDeviceOnOff(
    liveData: MutableLiveData<Boolean>,
    viewModel: AdsViewModel
) {
    // The flow is cold, so it only starts running when the collect at the end calls it.
    val onOffFlow = flow {
        while (true) {
            delay(1000)
            try {
                val onTime = Calendar.getInstance()
                val onTimeValue = viewModel.jalvariaConfiguration.screen?.onTime
                // Parsing with "HH:mm" keeps only the time of day, and the checks below compare
                // the values returned by viewModel.toTime.
                val onDate = if (onTimeValue.isNullOrEmpty()) null else
                    SimpleDateFormat("HH:mm").parse(onTimeValue)
                if (onDate != null) onTime.time = onDate else {
                    emit(true); continue
                }

                val offTime = Calendar.getInstance()
                val offTimeValue = viewModel.jalvariaConfiguration.screen?.offTime
                val offDate = if (offTimeValue.isNullOrEmpty()) null else
                    SimpleDateFormat("HH:mm").parse(offTimeValue)
                if (offDate != null) offTime.time = offDate else {
                    emit(true); continue
                }

                val now = viewModel.toTime(Calendar.getInstance())
                val formattedOnTime = viewModel.toTime(onTime)
                val formattedOffTime = viewModel.toTime(offTime)
                Log.d("Time", "---------> now:$now +-------+ ON Time:$formattedOnTime +--------+ OFF Time:$formattedOffTime }")

                // When on comes before off, the screen is on from on up to but not including off.
                // For example, with on 08:00 and off 20:00, 08:00 gives true and 20:00 gives
                // false.
                if (viewModel.toTime(onTime) < viewModel.toTime(offTime)) {
                    val on = now >= viewModel.toTime(onTime) &&
                            now < viewModel.toTime(offTime)
                    emit(on)
                } else {
                    // The on period wraps past midnight
                    emit(
                        (now <= 23.6 && viewModel.toTime(onTime) <= now) ||
                                (now >= 0.0 && viewModel.toTime(offTime) > now)
                    )
                }
            } catch (_: Throwable) {
                // Any failure, including a parse error, keeps the screen on.
                emit(true)
            }
        }
    }
    // postValue lets this update the LiveData from a background thread.
    onOffFlow.collect { isDeviceOn -> liveData.postValue(isDeviceOn) }
}
