package com.elsavio.skoopsignage.ui

import androidx.lifecycle.MutableLiveData

import com.elsavio.skoopsignage.AndroidApp
import com.elsavio.skoopsignage.base.BaseViewModel
import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper
import com.elsavio.skoopsignage.models.Ad
import com.elsavio.skoopsignage.models.PlayListEvent
import com.elsavio.skoopsignage.models.Playlist
import com.elsavio.skoopsignage.models.Screen
import com.elsavio.skoopsignage.models.ScreenCode
import com.elsavio.skoopsignage.network.ApiResponseResource
import com.elsavio.skoopsignage.network.rest.AdsService
import com.elsavio.skoopsignage.network.rest.PlaylistEndpoints
import com.elsavio.skoopsignage.network.rest.PulseEndpoints
import com.elsavio.skoopsignage.network.rest.ReportingEventsAPI
import com.elsavio.skoopsignage.network.rest.ScreenCodeEndpoints
import com.elsavio.skoopsignage.network.rest.ScreensEndpoints
import com.elsavio.skoopsignage.utils.AppLogger

import java.util.Calendar

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

import okhttp3.ResponseBody

import retrofit2.Response

class AdsViewModel @Inject constructor(
    app: AndroidApp,
    private val adsService: AdsService,
    private val pulseEndpoints: PulseEndpoints,
    private val screenEndpoints: ScreensEndpoints,
    private val screenCodeEndpoints: ScreenCodeEndpoints,
    private val playlistEndpoints: PlaylistEndpoints,
    private val reportingEventsAPI: ReportingEventsAPI,
    val jalvariaConfiguration: JalvariaConfigurationHelper
) : BaseViewModel(app) {

    lateinit var refreshScreenJob: Job

    init {
        // Logs the state of the screen refresh job every ten minutes
        launchApi {
            // The first report comes ten minutes after creation, not at start.
            delay(10 * 60L * 1000)
            while (true) {
                // The isInitialized check is needed because reading an unassigned lateinit
                // property throws.
                if (::refreshScreenJob.isInitialized && !refreshScreenJob.isCancelled)
                    AppLogger.info("RefreshScreenThread", "Refresh Screen thread alive")
                else
                    AppLogger.err(
                        "RefreshScreenThread",
                        (if (!::refreshScreenJob.isInitialized) "Refresh Screen thread not initialized"
                        else "Refresh Screen thread cancelled") + ". May come Alive Shortly"
                    )
                delay(10 * 60L * 1000)
            }
        }

    }


    fun fetchAds(screenId: String) = MutableLiveData<ApiResponseResource<List<Ad>>>(
        ApiResponseResource.loading()
    ).also {
        // Tracked so that cancelActiveJobs can stop this request.
        currentlyActiveJobs.add(
            launchApi {
                // postValue is used because launchApi may run off the main thread. Values posted
                // faster than the main thread runs are merged, and only the last one is delivered.
                it.postValue(ApiResponseResource.success(adsService.getAds(screenId)))
            }
        )
    }

    fun observeAds(
        screenId: String,
        duration: Long
    ): MutableLiveData<ApiResponseResource<List<Ad>>> = MutableLiveData<ApiResponseResource<List<Ad>>>(
        ApiResponseResource.loading()
    ).also {
        currentlyActiveJobs.add(
            launchApi {
                AdsObserver(screenId, duration).adsObserver.collect { value ->
                    it.postValue(value)
                }
            }
        )
    }

    fun recordPulse(screenId: String) = MutableLiveData<ApiResponseResource<Any>>(
        ApiResponseResource.loading()
    ).also {
        currentlyActiveJobs.add(
            launchApi {
                it.postValue(ApiResponseResource.success(pulseEndpoints.recordPulse(screenId)))
            }
        )
    }

    /**
     * No initial value is set, so observers see nothing until the response is posted, unlike the
     * methods that start with loading.
     */
    fun getScreenByCode(code: String) = MutableLiveData<ApiResponseResource<Response<Screen>>>()
        .also {
            currentlyActiveJobs.add(
                launchApi {
                    it.postValue(ApiResponseResource.success(screenEndpoints.getScreenByCode(code)))
                }
            )
        }

    fun getScreenCode(uuid: String) = MutableLiveData<ApiResponseResource<ScreenCode>>()
        .also {
            currentlyActiveJobs.add(
                launchApi {
                    it.postValue(ApiResponseResource.success(screenCodeEndpoints.getScreenCode(uuid)))
                }
            )
        }

    fun cancelActiveJobs() {
        // runCatching absorbs the exception thrown when refreshScreenJob was never assigned. This
        // job is kept apart from currentlyActiveJobs, so it needs its own cancel.
        runCatching {
            refreshScreenJob.cancel()
        }
        currentlyActiveJobs.forEach {
            runCatching {
                it.cancel()
            }
        }
    }

    fun getScreenCodeObserver(
        uuid: String,
        initialDelay: Long,
        duration: Long
    ): MutableLiveData<ApiResponseResource<ScreenCode>> =
        MutableLiveData<ApiResponseResource<ScreenCode>>()
            .also {
                currentlyActiveJobs.add(
                    launchApi {
                        ScreenCodeObserver(
                            uuid,
                            initialDelay,
                            duration
                        ).screenObserver.collect { value ->
                            it.postValue(value)
                        }
                    }
                )
            }

    fun observeScreenByCodeAtFixRate(
        screenCode: String,
        initialDelay: Long,
        duration: Long,
        allowDurationOverride: Boolean = false
    ): MutableLiveData<ApiResponseResource<Response<Screen>>> =
        MutableLiveData<ApiResponseResource<Response<Screen>>>(
            ApiResponseResource.loading()
        ).also {
            // This replaces the field without cancelling the job it held. Only the newest job is
            // reachable here, so resetScreenRefreshJob and cancelActiveJobs stop only that one.
            refreshScreenJob = launchApi {
                ScreenByCodeObserver(
                    screenCode,
                    initialDelay,
                    duration,
                    allowDurationOverride
                ).screenObserver.collect { value ->
                    it.postValue(value)
                }
            }
        }

    fun recordPulseAtFixedRate(
        initialDelay: Long,
        duration: Long
    ): MutableLiveData<ApiResponseResource<Any>> = MutableLiveData<ApiResponseResource<Any>>(
        ApiResponseResource.loading()
    ).also {
        currentlyActiveJobs.add(
            launchApi {
                PulseObserver(
                    initialDelay,
                    duration
                ).observer.collect { value ->
                    @Suppress("UNCHECKED_CAST")
                    it.postValue(value as ApiResponseResource<Any>)
                }
            }
        )
    }

    fun getPlayListEntries(playListId: Int): MutableLiveData<ApiResponseResource<Playlist>> =
        MutableLiveData<ApiResponseResource<Playlist>>(
            ApiResponseResource.loading()
        ).also {
            currentlyActiveJobs.add(
                launchApi {
                    it.postValue(ApiResponseResource.success(playlistEndpoints.getPlaylist(playListId)))
                }
            )
        }

    fun recordReportingEvents(events: ArrayList<PlayListEvent>) =
        MutableLiveData<ApiResponseResource<Response<Any>>>(
            ApiResponseResource.loading()
        ).also {
            currentlyActiveJobs.add(
                launchApi {
                    it.postValue(ApiResponseResource.success(reportingEventsAPI.recordEvents(events)))
                }
            )
        }


    /**
     * Starts as true, so the device counts as on until the first check posts.
     */
    fun deviceOnOffObserver(): MutableLiveData<Boolean> = MutableLiveData(true).run {
        val job = launchApi {
            while (true) {
                postValue(jalvariaConfiguration.isDeviceOn(Calendar.getInstance().toTime()))
                // Re-checks once a minute. Cancelling the job through cancelActiveJobs ends the
                // loop at this delay.
                delay(1000 * 60)
            }
        }
        currentlyActiveJobs.add(job)
        this@run
    }

    /**
     * Packs the time as hours plus minutes over 100, not as a fraction of an hour: 14:30 gives 14
     * + 30 / 100 = 14.30f, and 09:05 gives 9.05f.
     */
    fun Calendar.toTime(): Float = this.get(Calendar.HOUR_OF_DAY) + this.get(Calendar.MINUTE)
        .toFloat() / 100

    fun resetScreenRefreshJob() {
        // Guards the lateinit read, so this is a no-op before the first
        // observeScreenByCodeAtFixRate call.
        if (::refreshScreenJob.isInitialized) {
            if (!refreshScreenJob.isCancelled) {
                refreshScreenJob.cancel()
            }
        }
    }

    private inner class AdsObserver(
        screenId: String,
        duration: Long = 1000 * 60
    ) {
        /**
         * Fetches at once, then every duration milliseconds, one minute by default. The flow never
         * completes and ends only when the collecting job is cancelled.
         */
        val adsObserver: Flow<ApiResponseResource<List<Ad>>> = flow {
            while (true) {
                emit(ApiResponseResource.success(adsService.getAds(screenId)))
                delay(duration)
            }
        }
    }

    private inner class ScreenCodeObserver(
        uuid: String,
        initialDelay: Long,
        duration: Long = 1000 * 60
    ) {
        val screenObserver: Flow<ApiResponseResource<ScreenCode>> = flow {
            // Unlike AdsObserver, the first request waits initialDelay.
            delay(initialDelay)
            while (true) {
                emit(ApiResponseResource.success(screenCodeEndpoints.getScreenCode(uuid)))
                delay(duration)
            }
        }
    }

    private inner class ScreenByCodeObserver(
        code: String,
        initialDelay: Long,
        var duration: Long = 1000 * 60,
        allowDurationOverride: Boolean = false
    ) {
        val screenObserver: Flow<ApiResponseResource<Response<Screen>>> =
            flow {
                delay(initialDelay)
                while (true) {
                    emit(ApiResponseResource.success(screenEndpoints.getScreenByCode(code)))
                    delay(duration)
                }
            }

    }

    private inner class PulseObserver(
        initialDelay: Long,
        duration: Long = 1000 * 60
    ) {
        val observer: Flow<ApiResponseResource<ResponseBody>> = flow {
            delay(initialDelay)
            while (true) {
                // screenId is read again on every pulse, so a changed configuration takes effect
                // on the next emission.
                emit(ApiResponseResource.success(pulseEndpoints.recordPulse(jalvariaConfiguration.screenId)))
                delay(duration)
            }
        }
    }
}
