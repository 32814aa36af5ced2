/*
 * Shared view-model base that turns failures into user-facing messages and runs coroutines in
 * viewModelScope, on the IO dispatcher by default. It also polls internet reachability in a loop
 * and reports each result and how long the check took to a callback on the main thread. Poll jobs
 * are recorded in currentlyActiveJobs and end when cancelled or when the scope is cleared.
 */
package com.elsavio.skoopsignage.base

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elsavio.skoopsignage.AndroidApp
import com.elsavio.skoopsignage.network.InvalidAuthException
import com.elsavio.skoopsignage.utils.AppLogger
import com.elsavio.skoopsignage.utils.isInternetAvailable
import com.google.gson.stream.MalformedJsonException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.time.ExperimentalTime
import kotlin.time.measureTime
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

open class BaseViewModel(val app: AndroidApp) : AndroidViewModel(app) {

    /**
     * Only startCheckInternetObserver adds jobs here; nothing shown removes or cancels them.
     */
    val currentlyActiveJobs: MutableList<Job> = arrayListOf()


    fun onHandleError(error: Throwable): String {
        var errorMessage = error.message ?: "Unknown error"
        // UnknownHostException and SocketTimeoutException are subclasses of IOException, so they
        // must be tested before the IOException branch to keep their own messages.
        if (error is UnknownHostException) {
            errorMessage = "Failed to connect to server. Check you internet connection."
        } else if (error is SocketTimeoutException) {
            errorMessage = "Failed to connect to server. Timeout."
        } else if (error is IOException) {
            errorMessage = "Failed to access resource."
        } else if (error is InvalidAuthException) {
            errorMessage = "In Valid Session data."
        } else if (error is MalformedJsonException) {
            errorMessage = "Error parsing data."
        }

        AppLogger.info("API_FAILED", errorMessage)
        // The stack trace logged is that of this call, built from the chosen message, not that of
        // the original error.
        Log.i("API_FAILED", Exception(errorMessage).stackTraceToString())

        return errorMessage
    }


    /**
     * method for checking app have internet connection
     */

    @OptIn(ExperimentalTime::class)
    fun startCheckInternetObserver(
        delay: Long,
        callback: (Boolean, Double) -> Unit,
    ): Job {
        // Each pass times the check, emits (available, seconds) and then sleeps delay ms, so
        // results arrive every check duration plus delay.
        val job = launchApi {
            flow {
                while (true) {
                    var isAvailable = false
                    val timeTaken = measureTime {
                        isAvailable = isInternetAvailable()
                    }.absoluteValue
                    val timeStr: String =
                        "${String.format("%2f", timeTaken.inSeconds)} Sec"
                    Log.d(
                        "checkInternet",
                        "time taken $timeStr"
                    )
                    emit(Pair(isAvailable, timeTaken.inSeconds))
                    kotlinx.coroutines.delay(delay)
                }
            }.collect {
                // Each result starts its own main-thread coroutine, so the polling loop does not
                // wait for the callback to finish.
                viewModelScope.launch(Dispatchers.Main) {
                    callback.invoke(it.first, it.second)
                }
            }
        }
        currentlyActiveJobs.add(job)
        return job
    }

    fun launchApi(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        block: suspend CoroutineScope.() -> Unit,
    ): Job {
        // Jobs belong to viewModelScope and are cancelled when the ViewModel is cleared.
        return viewModelScope.launch(dispatcher, block = block)
    }
}
