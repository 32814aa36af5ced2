/*
 * Runs a full-screen signage loop: it fetches the playlist for the linked screen, steps through
 * its entries on a coroutine timer, and shows each entry as an image, video or web page. Each kind
 * is shown in fragments, and a second set of views mirrors them when the screen is folded.
 * initView starts the playlist load, a one-minute unlink check, a pulse, the first loop step, a
 * location lookup, the on/off observer and a screen fetch, and that fetch then starts the periodic
 * screen refresh. Each shown entry builds a proof-of-play event, which is buffered and uploaded in
 * batches. The loop state is shared by the timer callback and the LiveData observers, which all
 * run on the main thread, and a 205 answer to any screen fetch unlinks the screen.
 */
package com.elsavio.skoopsignage.ui

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elsavio.skoopsignage.MyExceptionHandler
import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.base.BaseActivity
import com.elsavio.skoopsignage.base.BaseViewModel
import com.elsavio.skoopsignage.di.ViewModelFactory
import com.elsavio.skoopsignage.extensions.isLocationGranted
import com.elsavio.skoopsignage.extensions.lastPlayedAdSlotPosition
import com.elsavio.skoopsignage.extensions.requestPermissionsCompat
import com.elsavio.skoopsignage.extensions.saveLastPlayedAdSlotPosition
import com.elsavio.skoopsignage.extensions.setupOrientation
import com.elsavio.skoopsignage.extensions.toast
import com.elsavio.skoopsignage.models.PlayListEvent
import com.elsavio.skoopsignage.models.Playlist
import com.elsavio.skoopsignage.models.PlaylistEntry
import com.elsavio.skoopsignage.models.Screen
import com.elsavio.skoopsignage.models.Transition
import com.elsavio.skoopsignage.network.Status
import com.elsavio.skoopsignage.ui.fragments.ImageAdFragment
import com.elsavio.skoopsignage.ui.fragments.VideoAdFragment
import com.elsavio.skoopsignage.ui.fragments.WebAdFragment
import com.elsavio.skoopsignage.utils.AppLogger
import com.elsavio.skoopsignage.utils.hashDifferent
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import com.github.rongi.rotate_layout.layout.RotateLayout
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaylistAdLoopActivity : BaseActivity() {

    /**
     * Created in onCreate from vmFactory, and setViewModel returns it, so it must be assigned
     * before anything asks for it.
     */
    lateinit var viewModel: AdsViewModel
    @Inject lateinit var vmFactory: ViewModelFactory

    /**
     * Starts at -1 so the first step lands on index 0: (-1 + 1) % size = 0.
     */
    var currentAdIndex = -1
    /**
     * Entry being shown, which stays null until a step runs on a non-empty playlist. goToNextAd
     * may overwrite its media hash in place with the fallback image URL and later restore it from
     * oldUrl.
     */
    var currentAd: PlaylistEntry? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * The first fix is taken as it comes, and after that the fix is replaced only by a move of 10
     * m or more. Every proof-of-play event carries its latitude and longitude, which are null
     * while there is no fix.
     */
    var lastLocation: Location? = null
    /**
     * True while an event upload is pending. Both SUCCESS and ERROR clear it.
     */
    var isReportingRequestSent = false
    var playlist = Playlist()
    /**
     * The pending coroutine for the next step, which each step replaces. onDestroy cancels it
     * without an isInitialized check, so it relies on initView having started the loop.
     */
    lateinit var adLoopTimer: Job
    /**
     * Read from remote config in onCreate. With a value of 0 the first event is only buffered
     * (size 0 <= 0), and the second call adds its event and uploads both.
     */
    var BUFFER_SIZE_BATCH = 0L
    private var doubleBackToExitPressedOnce = false
    lateinit var screen: Screen
    /**
     * Proof-of-play events not yet confirmed by the server. Only successful uploads remove them,
     * and they are removed from the front.
     */
    val playListEvents = ArrayList<PlayListEvent>()
    /**
     * The expanded entries of the last processed playlist. processPlayList reuses them for edited
     * playlists, and goToNextAd counts its scheduled items here.
     */
    val playListEntries = ArrayList<PlaylistEntry>()
    /**
     * True between onStart and onStop. The timer keeps stepping while it is false, but loadNextAd
     * then shows nothing and sends no events.
     */
    var isActivityRunning = false
    /**
     * Minutes between menu refreshes, overwritten from remote config in onCreate.
     * timeStampAppMenuRefresh is initialised at construction, before onCreate, so its first
     * deadline always uses 60: 60 * 60 * 1000 = 3,600,000 ms.
     */
    private var MINUTE_REFRESH_MENUAPP: Long = 60


    override fun inject() {
        component.inject(this)
    }

    override fun setViewModel(): BaseViewModel {
            return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! requires a screen to be stored before this activity starts, and the activity
        // fails here otherwise.
        this.screen = jalvariaConfiguration.screen!!
        viewModel = ViewModelProvider(this, vmFactory).get(AdsViewModel::class.java)
        window.apply { addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }

        // Both remote config values are read once here, so later config changes take effect only
        // on the next onCreate.
        BUFFER_SIZE_BATCH = FirebaseRemoteConfig.getInstance().getLong("bulk_events_proof_play")
        MINUTE_REFRESH_MENUAPP = FirebaseRemoteConfig.getInstance().getLong("app_menu_refresh_time")
        setContentView(R.layout.activity_playlist_ad_loop)

        // The second ad view is shown only for a folded screen on a device that passes
        // isNovStarDevice. The same rule is reapplied after each screen fetch, because folded can
        // change.
        findViewById<View>(R.id.ad_view2).isVisible = jalvariaConfiguration.screen?.folded ?: false && isNovStarDevice()
        Log.i("screenFolded", jalvariaConfiguration.screen?.folded.toString())

        // Repeats the same visibility assignment from a coroutine that hops to IO and back to
        // Main, so it runs on a later main-thread turn than the line above.
        MainScope().launch(Dispatchers.IO){
            withContext(Dispatchers.Main){
                findViewById<View>(R.id.ad_view2).isVisible = jalvariaConfiguration.screen?.folded ?: false && isNovStarDevice()
            }
        }

        // Replaces the process-wide default handler for uncaught exceptions on every thread, not
        // just for this activity.
        Thread.setDefaultUncaughtExceptionHandler(MyExceptionHandler(this))
    }

    override fun initView() {
        // loadAds runs asynchronously, so the step below may start the timer before any entries
        // exist. setupAds steps again when the playlist arrives, which cancels and restarts that
        // timer.
        loadAds()
        beginUnlinkCheckLoop()
        setupPulseTimer()
        stepToNextAdLoopPosition()
        setUpLocationAndFetch()
        setUpScreenOnOff()
        getScreenByCode()
    }

    fun setUpScreenOnOff(){
        // Hides the whole rotated content while the view model reports the device as off, and
        // shows it again when it reports on. The ad loop keeps running meanwhile.
        viewModel.deviceOnOffObserver().observe(this, Observer {
            findViewById<RotateLayout>(R.id.main).isVisible = it

        })
    }

    /**
     * Location is used only when the device lists a GPS provider. Without permission it asks with
     * request code 1001 and returns, and onRequestPermissionsResult resumes. fusedLocationClient
     * is assigned only on this path, and fetchLatestLocation relies on that. sendPlayListItemEvent
     * calls this again on each upload attempt.
     */
    private fun setUpLocationAndFetch(){
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers: List<String> = locationManager.allProviders
        if(providers.contains(LocationManager.GPS_PROVIDER)){
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            if(!isLocationGranted()){
                requestPermissionsCompat(arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION), 1001)
                return
            }

            fetchLatestLocation()
        }
    }

    @SuppressLint("MissingPermission")
    private fun fetchLatestLocation() {
        if(isLocationGranted()){
            // get initial location
            fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener {
                // On the first fix this sets lastLocation, and the check below then compares the
                // fix with itself (0 m) and logs nothing. Later, a fix 12 m away replaces it and
                // is logged, while one 8 m away is dropped.
                if (it != null && lastLocation == null){
                    lastLocation = it
                }

                // update location if the distance between last location and current is at least 10 metres
                if(lastLocation != null && it != null && lastLocation!!.distanceTo(it) >= 10){
                    lastLocation = it
                    AppLogger.info("skoopsignage", "Location: $it")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // all() is true for an empty grantResults, as from a cancelled request, but
        // fetchLatestLocation checks the permission again, so nothing is fetched without a grant.
        if(requestCode == 1001 && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            fetchLatestLocation()
    }

    private fun setupPulseTimer() {
        // Starts the pulse with 0 and 60000 ms, which by their order are an immediate start and a
        // one-minute interval.
        viewModel.recordPulseAtFixedRate(0L, 60000)
    }

    private fun setupRefreshTimer() {
        // Cancels the previous periodic fetch first, so each successful getScreenByCode leaves
        // only one refresh job running.
        viewModel.resetScreenRefreshJob()

        // Seconds to milliseconds, with 0 meaning 10 s. For example, refreshDuration 0 gives 10000
        // ms and refreshDuration 30 gives 30000 ms, used as both the delay and the period.
        val refreshDuration: Long = ((if (this.screen.refreshDuration == 0) 10 else this.screen.refreshDuration) * 1000).toLong()
        val screenCode = jalvariaConfiguration.screen?.screenCode
        if(screenCode == null){
            getScreenByCode()
            AppLogger.err("skoopsignwage-Screen", "Screen Object have null Screen code")
        }

        if (screenCode != null) {
            viewModel.observeScreenByCodeAtFixRate(
                screenCode,
                refreshDuration,
                refreshDuration,
                true
            ).observe(this,
                Observer { resource ->
                    when (resource.status) {
                        // A failed fetch still reloads the entries for the playlistId already
                        // stored.
                        Status.ERROR -> refreshAds()
                        Status.SUCCESS -> {
                            resource.data?.let {
                                // Only a 200 answer updates the screen and its fold view. A
                                // playlistId of 0 leaves through gotoAdLoop, and any other id
                                // refreshes the entries. A 205 unlinks the screen, and other codes
                                // are ignored.
                                if (it.isSuccessful && it.code() == 200) {
                                    this.screen = it.body()!!
                                    jalvariaConfiguration.screen = this.screen
                                    findViewById<View>(R.id.ad_view2).isVisible = jalvariaConfiguration.screen?.folded ?: false && isNovStarDevice()
                                    if (jalvariaConfiguration.screen?.playlistId == 0) {
                                        gotoAdLoop()
                                    }else{
                                        refreshAds()
                                    }
                                }else if(it.code() == 205){
                                    unlinkScreen()
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the orientation on every focus change, both gained and lost.
        setupOrientation(findViewById(R.id.main))
    }

    fun refreshAds() {
        // The !! fails if there is no stored screen or playlistId. currentAdIndex and the running
        // timer are kept, so the loop continues at (index + 1) modulo the new size. For example,
        // index 7 with a new list of 5 entries moves to 3.
        viewModel.getPlayListEntries(jalvariaConfiguration.screen?.playlistId!!).observe(this, {
            when (it.status) {
                Status.ERROR -> {}
                Status.SUCCESS -> {
                    it.data?.let {
                        // Nothing changes unless hashDifferent reports a difference, so an
                        // unchanged playlist causes no toast, no re-caching and no reset of
                        // playListEntries.
                        if (hashDifferent(this.playlist.entries, it.entries)){
                            Toast.makeText(baseContext, getString(R.string.ads_refreshed_message), Toast.LENGTH_SHORT).show()
                            AppLogger.info("skoopsignage", "Refreshed ads and got different set")
                            this.playlist = processPlayList(it)
                            jalvariaConfiguration.playlist = this.playlist

                            val size = this.playlist.entries.size
                            cacheAllAds()
                            AppLogger.info("skoopsignage", "Got back $size ads in ad refresh")
                        }
                    }
                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled before any relaunch, so no step can run against this finishing
        // activity.
        adLoopTimer.cancel()

        with(PreferenceManager.getDefaultSharedPreferences(this)){
            // Only with sticky sessions enabled does closing this screen relaunch MainActivity in
            // a new task, unless it handed over to the next screen or is being recreated.
            if(!getBoolean(getString(R.string.sticky_sessions_key), false) || handedOver || isChangingConfigurations) return
            val intent = Intent(this@PlaylistAdLoopActivity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finishAffinity()
        }
    }

    // Store the playlist events to send later
    private fun sendPlayListItemEvent(event: PlayListEvent) {
        // Events are held while size <= BUFFER_SIZE_BATCH, so a batch of 50 holds 51 events. The
        // 52nd call adds its event and uploads the buffer.
        if(playListEvents.size <= BUFFER_SIZE_BATCH) {
            playListEvents.add(event)
        }else{
            playListEvents.add(event)
            // Each upload attempt also starts a new location fetch, so the events after it can
            // carry a newer fix.
            setUpLocationAndFetch()
            // Blocks a second upload while one is pending. The answer clears the flag, so a later
            // call sends the next batch, or retries the same buffered events after a failure.
            if(!isReportingRequestSent) {
                isReportingRequestSent = true
                // A copy is sent, so events added while the post is pending stay for the next one.
                val sentEvents = ArrayList(playListEvents)
                viewModel.recordReportingEvents(sentEvents).observe(this,
                    Observer {
                        when (it.status) {
                            Status.SUCCESS -> {
                                isReportingRequestSent = false
                                it.data?.let {
                                    if (it.isSuccessful)
                                        // Removes only as many events as were sent, from the
                                        // front. For example, 52 sent while 3 more arrive gives
                                        // 55, and success leaves those 3. An unsuccessful response
                                        // clears the flag but keeps all events for the next call.
                                        playListEvents.subList(0, sentEvents.size).clear()
                                }
                            }
                            Status.ERROR -> {
                                isReportingRequestSent = false
                            }
                        }
                    }
                )
            }
        }
    }

    private fun loadAds() {
        AppLogger.info("skoopsignage", "Playlist ID = ${jalvariaConfiguration.screen?.playlistId}")
        // The !! requires a stored screen with a playlistId. This is the first load, and
        // refreshAds handles later changes.
        viewModel.getPlayListEntries(jalvariaConfiguration.screen?.playlistId!!).observe(this, {
            when (it.status) {
                Status.ERROR -> {
                    Log.w("skoopsignage-adloop", "Failed to get ads, falling back on last cache")
                    // Only swaps in the cached playlist. Nothing is re-stepped or cached, and the
                    // timer that is already running picks it up on its next step.
                    playlist = jalvariaConfiguration.playlist
                }
                Status.SUCCESS -> {
                    it.data?.let {
                        setupAds(it)

                    }
                }
            }
        })
    }

    /**
     * Processes, caches and stores the playlist, then steps at once, so the first entry shows
     * without waiting out the placeholder timer started in initView.
     */
    private fun setupAds(list: Playlist){
        findViewById<View>(R.id.ad_view2).isVisible = jalvariaConfiguration.screen?.folded ?: false && isNovStarDevice()
        this.playlist = processPlayList(list)
        cacheAllAds()
        jalvariaConfiguration.playlist = this.playlist
        val size = this.playlist.entries.size
        AppLogger.info("skoopsignage", "Got back $size ads")
        stepToNextAdLoopPosition()
    }

    /**
     * For an edited playlist (is_edited not 0), the entries expanded earlier replace the incoming
     * ones. Otherwise the incoming entries are expanded and remembered. The first load always
     * expands, because playListEntries starts empty. The same object is changed and returned.
     */
    private fun processPlayList(playlist: Playlist): Playlist {
        if(playlist.is_edited != 0 && playListEntries.isNotEmpty())
        playlist.entries = playListEntries.toList()
        else{
            playlist.entries = createEntriesForMenu(playlist.entries)
            playListEntries.clear()
            playListEntries.addAll(playlist.entries)
        }
        return playlist
    }

    /**
     * Each menu entry becomes one copy per element of webUrlEntries, with weburl set to that
     * element, and other entries pass through in order. For example, [A, M with 3 URLs, B] gives
     * [A, M1, M2, M3, B], and a menu entry with no URLs drops out.
     */
    private fun createEntriesForMenu(playlistEntries: List<PlaylistEntry>): List<PlaylistEntry>{
        var entriesResult = listOf<PlaylistEntry>()
        for (entry in playlistEntries){
            if(entry.isMenu){
                for (webUrl in entry.webUrlEntries){
                    val menuEntry = entry.copy()
                    menuEntry.weburl = webUrl
                    entriesResult +=  menuEntry
                }
            }else entriesResult += entry
        }
        return entriesResult
    }

    private fun cacheAllAds() {
        // Every entry's media hash is used as the image URI and prefetched to Fresco's disk cache,
        // including the hashes of video and web entries.
        for(item in playlist.entries)
            Fresco.getImagePipeline().prefetchToDiskCache(
                ImageRequest.fromUri(item.media.hash),
                this
            )

        AppLogger.info("skoops-giange-ad", "Finished caching all ads")
    }

    fun stepToNextAdLoopPosition() {
        // goToNextAd runs first, so currentAdIndex is the entry actually shown, which is the final
        // index after any skipped entries. Its duration sets the wait, for example 15 s gives
        // 15000 ms, and an empty playlist polls every 1000 ms.
        goToNextAd()
        val timeTillNext: Long = if (playlist.entries.isEmpty()) 1000L else (playlist.entries.get(currentAdIndex).durationInSeconds * 1000).toLong()
        if (this::adLoopTimer.isInitialized)
            // Cancelling here means that an extra call, such as the one from setupAds, restarts
            // the countdown instead of adding a second loop.
            adLoopTimer.cancel()

        // Each step schedules the next one from a coroutine that returns to Main, so the loop
        // repeats through the timer and not through a growing stack.
        adLoopTimer = MainScope().launch (Dispatchers.IO) {
            delay(timeTillNext)
            withContext(Dispatchers.Main) { stepToNextAdLoopPosition() }
        }
    }
    private fun goToNextAd() {
        // With no entries the index stays put. Only the current entry's hash is pointed at the
        // fallback image, and loadNextAd shows nothing while currentAd is null.
        if (playlist.entries.isEmpty()) {
            currentAd?.let {
                it.media?.let{ it.hash = "https://cdn.signage.example/default_screen.png" }
            }
        } else {
            // Wraps around. With 4 entries, index 3 goes to 0.
            currentAdIndex = (currentAdIndex + 1) % playlist.entries.size
            currentAd = playlist.entries[currentAdIndex]

            if(isScheduled(currentAd!!)){
                // ad slots without campaigns are skipped
                val hasNoCampaigns = currentAd?.isAdSlot == true && (currentAd?.campaigns?.size ?: 0) == 0
                if(!hasNoCampaigns) {
                    // a half-exposure slot is skipped once its turn was already played
                    var skipCamp = false
                    // A single-campaign slot at 0.5 exposure whose stored position is 0 is
                    // skipped, and its position is set to -1. On its next visit the position is
                    // -1, so it plays and loadNextAd stores 0 again, which gives play, skip, play
                    // across loop rounds.
                    if(currentAd?.isAdSlot?: false){
                        currentAd?.campaigns?.let {
                            if(it.size == 1){
                                skipCamp = (it.first()?.slotExposure?.toFloat() ?: 0f) == 0.5f &&
                                        lastPlayedAdSlotPosition(currentAd?.id?: -1) == 0
                            }
                        }
                    }

                    if(skipCamp){
                        saveLastPlayedAdSlotPosition(currentAd?.id?: -1, -1)
                    }

                    if(!skipCamp) {
                        loadNextAd()
                        return
                    }
                }
            }


            // The entry was not shown. If any entry in playListEntries is scheduled and is not an
            // empty slot, the entry's own URL is restored from oldUrl and the walk tries the next
            // index. Otherwise this entry is shown with the fallback image.
            if (totalScheduledPlayListItems(this.playListEntries) > 0) {
                if (currentAd?.media?.hash != currentAd?.media?.oldUrl) {
                    currentAd?.media?.oldUrl?.let { oldUrls -> currentAd?.media?.hash = oldUrls }
                }
                // The recursive call has shown the entry it found; showing it again here would
                // repeat its proof-of-play event and its ad slot turn.
                goToNextAd()
                return
            } else {
                currentAd?.let {
                    it.media?.let { it.hash = "https://cdn.signage.example/default_screen.png"
                    }
                }
            }
        }
        loadNextAd()
    }
    /**
     * Returns null when there is no current entry. For ad slots the advertiser, campaign and cost
     * come from the campaign at currentAdSlotIndex, which loadNextAd sets just before showing.
     * Missing values show a toast and fall back to "", -1 or 0. The screen fields come from the
     * latest fetched screen.
     */
    private fun createProofPlayEvent(): PlayListEvent? {
        var event: PlayListEvent? = null

        currentAd?.let {
            val advertId = if(it.isAdSlot) it.campaigns?.get(it.currentAdSlotIndex)?.advertiserId ?: run {
                toast("advertiserID Missing")
                ""
            } else it.advertiserID ?: ""
            val cost = it.adSlotCost
            val duration = it.durationInSeconds
            val campaignId =
                if(it.isAdSlot) it.campaigns?.get(it.currentAdSlotIndex)?.campaignId ?: run {
                    toast("campaignID Missing")
                    -1
                } else it.campaignID
            val campCost =
                if(it.isAdSlot) it.campaigns?.get(it.currentAdSlotIndex)?.cost ?: run {
                    toast("cost Of Campaign Missing")
                    0
                } else it.costOfCampaign
            val isAdSlot = it.isAdSlot
            val isWebSlot = it.isWebSlot

            event = PlayListEvent(
                advertId,
                cost,
                duration,
                campaignId,
                campCost,
                isAdSlot,
                isWebSlot,
                this.screen.playlistId,
                this.screen.storeId,
                this.screen.id.toInt(),
                this.screen.screenCode,
                this.screen.screenOwnerId,
                "",
                lastLocation?.latitude,
                lastLocation?.longitude
            )
        }

        return event
    }

    private fun isScheduled(playListItem: PlaylistEntry): Boolean {
        // Equal from and to times mean always scheduled. Otherwise "now" must be strictly between
        // them, so the exact start or end instant does not count. The !! fails if either date is
        // null.
        if((playListItem.scheduledFrom!!.time == playListItem.scheduledTo!!.time)) return true
        val calendar = Calendar.getInstance()
        val now = calendar.time

        return now.after(playListItem.scheduledFrom) && now.before(playListItem.scheduledTo)
    }

    private fun totalScheduledPlayListItems(playlistEntries: List<PlaylistEntry>): Int {
        // Counts entries that are scheduled and are not ad slots without campaigns. These are the
        // same tests goToNextAd applies, without the half-exposure skip.
        return playlistEntries.count {
            var skipIt = false
            if(!isScheduled(it)){
                skipIt = true
            }
            if(it.isAdSlot && ( it.campaigns == null || it.campaigns!!.isEmpty())){
                skipIt = true
            }
            !skipIt
        }
    }

   /**
    * Uses the screen code from onCreate. Every 60 s, after a 60 s delay, it checks for a 205
    * answer, which unlinks the screen, and ignores all other answers and errors.
    */
   private fun beginUnlinkCheckLoop() {
        viewModel.observeScreenByCodeAtFixRate(screen.screenCode, 60_000, 60_000).observe(this, Observer {
            when(it.status){
                Status.SUCCESS -> {
                    it.data?.let {
                        if(it.isSuccessful && it.code() == 200){
                            // Do nothing anyway
                        }else if(it.code() == 205){
                            unlinkScreen()
                        }
                    }
                }
                Status.ERROR -> {

                }
            }
        })
    }

    private fun loadNextAd() {
        // Shows nothing once the activity is destroyed, stopped, or has no current entry. In that
        // case no proof-of-play event is sent either.
        if(!this.isDestroyed && isActivityRunning && this.currentAd != null){
            when {
                this.currentAd?.isAdSlot ?: false -> {
                    this.currentAd?.campaigns?.let{
                        if(it.size > 0){
                            // Only the first campaign's exposure is read. At exposure 1 the slot
                            // always plays campaign 0. Otherwise the stored position alternates
                            // the slot between 0 and 1, so campaigns beyond the second are never
                            // chosen.
                            if(it.firstOrNull()?.slotExposure?.toFloat() == 1f){
                                saveLastPlayedAdSlotPosition(this.currentAd?.id!!, 0)
                                this.currentAd?.currentAdSlotIndex = 0
                            }else{
                                val lastPlayedIndex = lastPlayedAdSlotPosition(this.currentAd?.id?: -1)
                                if(lastPlayedIndex != -1){
                                    // Stored 0 moves to 1, or stays at 0 when there is only one
                                    // campaign. Stored 1 and any other value move to 0. For
                                    // example, two campaigns play 0, 1, 0, 1.
                                    when (lastPlayedIndex) {
                                        0 -> {
                                            // A slot with one campaign stays on it.
                                            val next = if (it.size > 1) 1 else 0
                                            saveLastPlayedAdSlotPosition(this.currentAd?.id?: -1, next)
                                            this.currentAd?.currentAdSlotIndex = next
                                        }
                                        1 -> {
                                            saveLastPlayedAdSlotPosition(this.currentAd?.id?: -1, 0)
                                            this.currentAd?.currentAdSlotIndex = 0
                                        }
                                        else -> {
                                            saveLastPlayedAdSlotPosition(this.currentAd?.id?: -1, 0)
                                            this.currentAd?.currentAdSlotIndex = 0
                                        }
                                    }
                                }else{
                                    saveLastPlayedAdSlotPosition(this.currentAd?.id?: -1, 0)
                                    this.currentAd?.currentAdSlotIndex = 0
                                }
                            }
                        }
                    }
                }
            }

            when {
                // Web and menu entries that are not ad slots go here. Ad slots always fall to the
                // image branch and show their campaign's media.
                this.currentAd?.isAdSlot != true && (this.currentAd?.isWebSlot ?: false || this.currentAd?.isMenu ?: false) -> {
                    applyScaling()

                    var url = this.currentAd?.weburl?.url
                    val secondsPastMenuRefresh = (System.currentTimeMillis() - timeStampAppMenuRefresh) / 1000
                    // The check becomes true once the deadline has passed. The deadline then moves
                    // MINUTE_REFRESH_MENUAPP minutes ahead, and this showing gets "&refresh=true"
                    // appended. With 60 minutes, the next refresh is 3,600,000 ms after this one.
                    if(this.currentAd?.isMenu ?: false && secondsPastMenuRefresh >= 0){
                        timeStampAppMenuRefresh = System.currentTimeMillis() + (60 * MINUTE_REFRESH_MENUAPP * 1000)
                        AppLogger.info("MENU-APP", "Menu App refreshed")
                        url = "$url&refresh=true"
                    }
                    // A null URL shows nothing and sends no event.
                    if (url != null) showWebView(url)
                }
                this.currentAd?.isAdSlot != true && this.currentAd?.isVideoSlot() ?: false -> {
                    applyResizing()
                    playVideo()
                }
                else -> {
                    applyResizing()

                    // Ad slots use their chosen campaign's media, or the fallback image. Other
                    // entries use their own hash, or the literal text "null".
                    val hash = (if (currentAd?.isAdSlot == true)
                        currentAd?.campaigns?.get(currentAd?.currentAdSlotIndex?:0)?.media?.hash
                            ?: "https://cdn.signage.example/default_screen.png"
                    else currentAd?.media?.hash ?: "null")

                    // The image is reloaded only when the URL changed or more than one entry is
                    // scheduled. With a single scheduled image, repeats reload nothing and send no
                    // proof-of-play event.
                    if(hash != previousUrl || totalScheduledPlayListItems(this.playlist.entries)> 1){
                        this.previousUrl = hash
                        showImages()
                    }
                }
            }
        }
    }

    var timeStampAppMenuRefresh = System.currentTimeMillis() + (60 * MINUTE_REFRESH_MENUAPP * 1000)
    /**
     * The last image URL picked by loadNextAd. showImages loads this URL and not the entry
     * directly.
     */
    var previousUrl = ""

    override fun onBackPressed() {
        // A second back press within 3000 ms closes every activity in the task. A single press
        // only arms the flag, and the delayed post clears it.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finishAffinity()
            return
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()

        Handler().postDelayed({
            doubleBackToExitPressedOnce=false;
        }, 3000)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AppLogger.info("skoopsignage-adloop", "Button pressed = ${keyCode}")
        when(keyCode){
            // The centre key refetches the screen, which also restarts the refresh timer.
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                runOnUiThread {
                    Toast.makeText(
                        baseContext,
                        getString(R.string.refresh_button_clicked),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                getScreenByCode()
                return true
            }
            // Menu, left and right all open settings with request code 1101, which
            // onActivityResult matches. Returning true consumes the key.
            KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                AppLogger.info("skoopsignage-adloop", "going to menu")
                startActivityForResult(Intent(this, SettingsActivity::class.java), 1101)
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from settings triggers a refetch of the screen.
        if(resultCode == Activity.RESULT_OK && requestCode == 1101 )
            getScreenByCode()
    }

    private fun getScreenByCode() {
        AppLogger.info("skoopsignwage-Screen", jalvariaConfiguration.screen?.screenCode.toString())

        // Does nothing when no screen code is stored. A 200 answer with a body stores the screen,
        // restarts the periodic refresh, updates the fold view, and then either refreshes the
        // entries or leaves through gotoAdLoop when playlistId is 0.
        jalvariaConfiguration.screen?.screenCode?.let { it ->
            viewModel.getScreenByCode(it).observe(this,
                Observer { resource ->
                    when (resource.status) {
                        Status.ERROR -> refreshAds()
                        Status.SUCCESS -> {
                            resource.data?.let {
                                if (it.isSuccessful && it.code() == 200){
                                    if(it.body() != null) {
                                        this.screen = it.body()!!
                                        jalvariaConfiguration.screen = this.screen

                                        setupRefreshTimer()
                                        findViewById<View>(R.id.ad_view2).isVisible =
                                            jalvariaConfiguration.screen?.folded ?: false && isNovStarDevice()

                                        if (jalvariaConfiguration.screen!!.playlistId != 0)
                                            refreshAds()
                                        else gotoAdLoop()
                                    }
                                }else if(it.code() == 205){
                                    unlinkScreen()
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    private fun playVideo() {
        // The event is recorded before anything is shown.
        createProofPlayEvent()?.let { sendPlayListItemEvent(it) }

        findViewById<View>(R.id.ad_view_video).isVisible = true
        findViewById<View>(R.id.ad_view_image).isVisible = false
        findViewById<View>(R.id.ad_view_webView).isVisible = false

        findViewById<View>(R.id.ad_view_video2).isVisible = true
        findViewById<View>(R.id.ad_view_image2).isVisible = false
        findViewById<View>(R.id.ad_view_webView2).isVisible = false

        supportFragmentManager.fragments.filterIsInstance<WebAdFragment>()
            .forEach { it.loadUrl("") }

        // An existing video fragment is reused and given the new hash, and the early return below
        // skips adding another one.
        supportFragmentManager.fragments.filterIsInstance<VideoAdFragment>()
            .forEach { fragment -> this.currentAd?.media?.hash?.let{ fragment.playVideo(it)} }

        if(playlist.transition != Transition.NONE.name){
            val layouts = arrayOf(
                findViewById<FrameLayout>(R.id.ad_view_video),
                findViewById<FrameLayout>(R.id.ad_view_video2)
            )

            layouts.forEach {
                // SWIPE_IN_LEFT slides each view in from its own width to 0 on translationX, and
                // any other transition except NONE fades alpha from 0 to 1. Both take 1000 ms.
                val prop = if(playlist.transition == Transition.SWIPE_IN_LEFT.name) "translationX" else "alpha"
                val animator = ObjectAnimator.ofFloat(it, prop,
                    if(playlist.transition == Transition.SWIPE_IN_LEFT.name) it.width.toFloat() else 0f,
                    if(playlist.transition == Transition.SWIPE_IN_LEFT.name) 0f else 1f
                )
                animator.duration = 1000
                animator.start()
            }
        }

        if(supportFragmentManager.fragments.filterIsInstance<VideoAdFragment>().isNotEmpty()){
            return
        }

        this.currentAd?.media?.hash?.let{
            replaceFragment(VideoAdFragment.newInstance(it), this.playlist.transition)
            // Folded screens get a second fragment in the mirror container, created with true as
            // its second argument.
            if(jalvariaConfiguration.screen?.folded == true)
                replaceFragment2(VideoAdFragment.newInstance(it, true), this.playlist.transition)
        }
    }

    private fun showWebView(url: String) {
        createProofPlayEvent()?.let { sendPlayListItemEvent(it) }

        findViewById<View>(R.id.ad_view_video).isVisible = false
        findViewById<View>(R.id.ad_view_image).isVisible = false
        findViewById<View>(R.id.ad_view_webView).isVisible = true

        findViewById<View>(R.id.ad_view_video2).isVisible = false
        findViewById<View>(R.id.ad_view_image2).isVisible = false
        findViewById<View>(R.id.ad_view_webView2).isVisible = true

        // Videos are paused, not released, so a reused video fragment can play again later.
        supportFragmentManager.fragments.filterIsInstance<VideoAdFragment>()
            .forEach { it.pause() }

        supportFragmentManager.fragments.filterIsInstance<WebAdFragment>()
            .forEach { fragment -> fragment.loadUrl(url) }


        if(playlist.transition != Transition.NONE.name){
            val layouts = arrayOf(
                findViewById<FrameLayout>(R.id.ad_view_webView),
                findViewById<FrameLayout>(R.id.ad_view_webView2)
            )

            layouts.forEach {
                val prop = if(playlist.transition == Transition.SWIPE_IN_LEFT.name) "translationX" else "alpha"
                val animator = ObjectAnimator.ofFloat(it, prop,
                    if(playlist.transition == Transition.SWIPE_IN_LEFT.name) it.width.toFloat() else 0f,
                    if(playlist.transition == Transition.SWIPE_IN_LEFT.name) 0f else 1f
                )
                animator.duration = 1000
                animator.start()
            }
        }

        if(supportFragmentManager.fragments.filterIsInstance<WebAdFragment>().isNotEmpty()){
            return
        }

        replaceFragment(WebAdFragment.newInstance(url), this.playlist.transition)
        if(jalvariaConfiguration.screen?.folded == true)
            replaceFragment2(WebAdFragment.newInstance(url), this.playlist.transition)
    }

    private fun showImages() {
        createProofPlayEvent()?.let { sendPlayListItemEvent(it) }

        findViewById<View>(R.id.ad_view_video).isVisible = false
        findViewById<View>(R.id.ad_view_image).isVisible = true
        findViewById<View>(R.id.ad_view_webView).isVisible = false

        findViewById<View>(R.id.ad_view_video2).isVisible = false
        findViewById<View>(R.id.ad_view_image2).isVisible = true
        findViewById<View>(R.id.ad_view_webView2).isVisible = false

        supportFragmentManager.fragments.filterIsInstance<VideoAdFragment>()
            .forEach { it.pause() }
        // Web fragments get an empty URL, which takes the last page off them while an image shows.
        supportFragmentManager.fragments.filterIsInstance<WebAdFragment>()
            .forEach { fragment -> fragment.loadUrl("") }

        supportFragmentManager.fragments.filterIsInstance<ImageAdFragment>()
            .forEach { fragment -> fragment.loadImage(previousUrl) }

        if(playlist.transition != Transition.NONE.name){
            val layouts = arrayOf(
                findViewById<FrameLayout>(R.id.ad_view_image),
                findViewById<FrameLayout>(R.id.ad_view_image2)
            )

            layouts.forEach {
                val prop = if(playlist.transition == Transition.SWIPE_IN_LEFT.name) "translationX" else "alpha"
                val animator = ObjectAnimator.ofFloat(it, prop,
                    if(playlist.transition == Transition.SWIPE_IN_LEFT.name) it.width.toFloat() else 0f,
                    if(playlist.transition == Transition.SWIPE_IN_LEFT.name) 0f else 1f
                )
                animator.duration = 1000
                animator.start()
            }
        }

        if(supportFragmentManager.fragments.filterIsInstance<ImageAdFragment>().isNotEmpty()){
            return
        }

        // Only the first image reaches here. After that, the loadImage call above reuses the
        // existing fragment.
        replaceFragment(ImageAdFragment.newInstance(previousUrl), this.playlist.transition)
        if(jalvariaConfiguration.screen?.folded == true)
            replaceFragment2(ImageAdFragment.newInstance(previousUrl), this.playlist.transition)
    }

    override fun onStart() {
        super.onStart()
        // Together with onStop, this flag gates loadNextAd.
        isActivityRunning = true
    }

    override fun onStop() {
        super.onStop()
        isActivityRunning = false
    }

    companion object{
        const val TAG = "PlaylistLoopActivity"
    }
}
