/*
 * Hands each UI request a MutableLiveData, mostly seeded with a loading state, and starts a
 * coroutine through launchApi that runs a helper writing results into it. Most of those jobs are
 * kept in currentlyActiveJobs so that cancelActiveJobs can stop them together. The screen-by-code
 * poll is held apart in refreshScreenJob, and a ten-minute loop started in init logs whether that
 * job is still running. The inner classes expose the same polling as cold Flows. Casting each
 * LiveData to a wider type lets shared helpers take one signature.
 */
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
import kotlinx.coroutines.flow.flow

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * The casts such as it as MutableLiveData<Any?> are unchecked, so a helper that posts a value of
 * the wrong type is not caught at compile time and only fails where an observer reads it.
 */
@Suppress("UNCHECKED_CAST")
class AdsViewModel @Inject constructor(
    app: AndroidApp,
    val adsService: AdsService,
    val pulseEndpoints: PulseEndpoints,
    val screenEndpoints: ScreensEndpoints,
    val screenCodeEndpoints: ScreenCodeEndpoints,
    val playlistEndpoints: PlaylistEndpoints,
    val reportingEventsAPI: ReportingEventsAPI,
    val jalvariaConfiguration: JalvariaConfigurationHelper
) : BaseViewModel(app) {

    /**
     * This is set only by observeScreenByCodeAtFixRate, and each call overwrites it, so it refers
     * to the latest job only. Reading it before the first assignment throws
     * UninitializedPropertyAccessException, which is why other members check isInitialized or wrap
     * the access in runCatching.
     */
    lateinit var refreshScreenJob: Job

    init {
        // Logs the state of the screen refresh job every ten minutes
        launchApi {
            // The L makes the product a Long: 10 * 60 * 1000 = 600000 ms, so the first log comes
            // ten minutes after creation.
            delay(10 * 60L * 1000)
            // The loop has no exit condition; it ends only when the coroutine is cancelled, which
            // delay reacts to.
            while (true) {
                // isInitialized is tested first so that && short-circuits before the lateinit
                // property is read. A job that completed normally is not cancelled, so it is still
                // reported as alive.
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


    /**
     * The LiveData is returned at once in the loading state while the launched job fills it later;
     * the job is tracked so cancelActiveJobs can stop it.
     */
    fun fetchAds(screenId: String) = MutableLiveData<ApiResponseResource<List<Ad>>>(
        ApiResponseResource.loading()
    ).also {
        currentlyActiveJobs.add(
            launchApi {
                FetchAdsLambda(it as MutableLiveData<Any?>, this@AdsViewModel, screenId).run()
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
                observeAdsBody(this, it, screenId, duration)
            }
        )
    }

    fun recordPulse(screenId: String) = MutableLiveData<ApiResponseResource<Any>>(
        ApiResponseResource.loading()
    ).also {
        currentlyActiveJobs.add(
            launchApi {
                recordPulseBody(it as MutableLiveData<ApiResponseResource<ResponseBody>>, screenId)
            }
        )
    }

    /**
     * Unlike fetchAds, no initial value is given, so observers see a null value until the helper
     * posts one.
     */
    fun getScreenByCode(code: String) = MutableLiveData<ApiResponseResource<Response<Screen>>>()
        .also {
            currentlyActiveJobs.add(
                launchApi {
                    GetScreenByCodeLambda(it as MutableLiveData<Any?>, this@AdsViewModel, code).run()
                }
            )
        }

    fun getScreenCode(uuid: String) = MutableLiveData<ApiResponseResource<ScreenCode>>()
        .also {
            currentlyActiveJobs.add(
                launchApi {
                    GetScreenCodeLambda(it as MutableLiveData<Any?>, this@AdsViewModel, uuid).run()
                }
            )
        }

    /**
     * runCatching swallows the exception thrown when refreshScreenJob was never assigned, so the
     * other jobs are still cancelled. The list is not cleared, so cancelled jobs remain in
     * currentlyActiveJobs.
     */
    fun cancelActiveJobs() {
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
                        GetScreenCodeObserverLambda(
                            it as MutableLiveData<Any?>,
                            this@AdsViewModel,
                            uuid,
                            initialDelay,
                            duration
                        ).run(this)
                    }
                )
            }

    /**
     * The job goes to refreshScreenJob, not currentlyActiveJobs. That makes it the job that
     * resetScreenRefreshJob cancels and the init loop reports on.
     */
    fun observeScreenByCodeAtFixRate(
        screenCode: String,
        initialDelay: Long,
        duration: Long,
        allowDurationOverride: Boolean = false
    ): MutableLiveData<ApiResponseResource<Response<Screen>>> =
        MutableLiveData<ApiResponseResource<Response<Screen>>>(
            ApiResponseResource.loading()
        ).also {
            refreshScreenJob = launchApi {
                observeScreenByCodeAtFixRateBody(it, screenCode, initialDelay, duration, allowDurationOverride)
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
                recordPulseAtFixedRateBody(
                    it as MutableLiveData<ApiResponseResource<ApiResponseResource<ResponseBody>>>,
                    initialDelay,
                    duration
                )
            }
        )
    }

    fun getPlayListEntries(playListId: Int): MutableLiveData<ApiResponseResource<Playlist>> =
        MutableLiveData<ApiResponseResource<Playlist>>(
            ApiResponseResource.loading()
        ).also {
            currentlyActiveJobs.add(
                launchApi {
                    GetPlayListEntriesLambda(it as MutableLiveData<Any?>, this@AdsViewModel, playListId).run()
                }
            )
        }

    fun recordReportingEvents(events: ArrayList<PlayListEvent>) =
        MutableLiveData<ApiResponseResource<Response<Any>>>(
            ApiResponseResource.loading()
        ).also {
            currentlyActiveJobs.add(
                launchApi {
                    recordReportingEventsBody(it as MutableLiveData<ApiResponseResource<Response<*>>>, events)
                }
            )
        }


    /**
     * Inside run, this@run is the new LiveData, which starts as true and is returned as the
     * block's last expression.
     */
    fun deviceOnOffObserver(): MutableLiveData<Boolean> = MutableLiveData(true).run {
        // Cancelling the job through cancelActiveJobs ends the check.
        val job = launchApi {
            observeDeviceOnOff(this@run, this@AdsViewModel)
        }
        currentlyActiveJobs.add(job)
        this@run
    }

    /**
     * Division binds tighter than +, and toFloat applies only to the minute, so 14:35 gives 14 +
     * 35 / 100 = 14.35. The minutes are scaled down rather than converted into a fraction of an
     * hour.
     */
    fun toTime(calendar: Calendar): Float = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE)
        .toFloat() / 100

    /**
     * The reference is kept after cancelling, so the init loop will afterwards log the job as
     * cancelled rather than as not initialized.
     */
    fun resetScreenRefreshJob() {
        if (::refreshScreenJob.isInitialized) {
            if (!refreshScreenJob.isCancelled) {
                refreshScreenJob.cancel()
            }
        }
    }

    /**
     * The default duration is 1000 * 60 = 60000 ms. The flow is cold, so its body runs again for
     * each collector.
     */
    inner class AdsObserver(
        screenId: String,
        duration: Long = 1000 * 60
    ) {
        val adsObserver = flow<ApiResponseResource<Any>> {
            collectScreenAds(this@AdsViewModel, screenId, duration)
        } as Flow<ApiResponseResource<List<Ad>>>
    }

    inner class ScreenCodeObserver(
        uuid: String,
        initialDelay: Long,
        duration: Long = 1000 * 60
    ) {
        val screenObserver: Flow<ApiResponseResource<ScreenCode>> = flow {
            screenObserver(this@AdsViewModel, initialDelay, uuid, duration)
        }
    }

    /**
     * duration is a var, and the observer itself is passed to collectScreenByCode, so that helper
     * receives this object, including the mutable duration.
     */
    inner class ScreenByCodeObserver(
        code: String,
        initialDelay: Long,
        var duration: Long = 1000 * 60,
        allowDurationOverride: Boolean = false
    ) {
        val screenObserver =
            flow<ApiResponseResource<Any>> {
                collectScreenByCode(this@AdsViewModel, this@ScreenByCodeObserver, initialDelay, code, allowDurationOverride)
            } as Flow<ApiResponseResource<Response<Screen>>>

    }

    inner class PulseObserver(
        initialDelay: Long,
        duration: Long = 1000 * 60
    ) {
        // The stored screen's id is read again on every pulse, so a changed configuration takes
        // effect on the next emission.
        val observer = flow<ApiResponseResource<Any>> {
            // A collector starts a fresh run of collectPulse each time it collects this flow.
            collectPulse(this@AdsViewModel, initialDelay, duration)
        } as Flow<ApiResponseResource<ResponseBody>>
    }
}
