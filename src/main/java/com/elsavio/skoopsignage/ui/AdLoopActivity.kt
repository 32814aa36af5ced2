/*
 * Shows a rotating slideshow of ad images on a signage screen and keeps it in sync with the
 * server. onCreate fetches the ad list once, starts a periodic refresh of that list and starts a
 * pulse. The first fetch result, or the cached ads on error, starts a Timer that advances
 * currentAdIndex and loads each URL with Glide. Once looping, the screen is polled by code every
 * minute: a playlist id other than 0 hands over to PlaylistAdLoopActivity, and a 205 response
 * unlinks. The `ads` field and jalvariaConfiguration are updated on every successful fetch, and
 * the running loop reads `ads` on each tick.
 */
package com.elsavio.skoopsignage.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.base.BaseActivity
import com.elsavio.skoopsignage.base.BaseViewModel
import com.elsavio.skoopsignage.di.ViewModelFactory
import com.elsavio.skoopsignage.extensions.setupOrientation
import com.elsavio.skoopsignage.models.Ad
import com.elsavio.skoopsignage.models.Screen
import com.elsavio.skoopsignage.network.Status
import com.elsavio.skoopsignage.utils.AppLogger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.rongi.rotate_layout.layout.RotateLayout
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

class AdLoopActivity : BaseActivity() {

    @Inject
    lateinit var vmFactory: ViewModelFactory
    private lateinit var viewModel: AdsViewModel
    lateinit var screen: Screen

    /**
     * beginAdLoop schedules its slideshow task on this Timer, and onDestroy cancels it.
     */
    var adLoopTimer = Timer()
    var pulseTimer = Timer()
    var wifiDisconnectedTimer = Timer()

    var ads: List<Ad> = listOf()
    var currentAdUrl = ""
    /**
     * Starts at -1 so the first tick lands on index 0, since (-1 + 1) % size = 0.
     */
    var currentAdIndex = -1

    // boolean for double back press
    private var doubleBackToExitPressedOnce = false

    override fun inject() {
        component.inject(this)
    }

    override fun setViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_loop)
        viewModel = ViewModelProvider(this, vmFactory).get(AdsViewModel::class.java)

        // Keeps the display awake while ads play.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Get screen from the saved configuration
        screen = jalvariaConfiguration.screen!!

        // Load/Refresh the ads
        loadAds()
        // The one-off fetch in loadAds starts the slideshow, while the refresh only replaces the
        // list that the running slideshow reads.
        setupRefreshTimer()

        // RecordPulse loop
        setupPulseTimer()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the orientation to the RotateLayout each time focus changes.
        setupOrientation(
           findViewById<RotateLayout>(R.id.main)
        )
    }

    private fun setupPulseTimer() {
        // Passes 0 and 60 * 1000 = 60 000, the same zero-delay, one-minute pair that
        // beginUnlinkCheckLoop passes by name as initialDelay and duration.
        viewModel.recordPulseAtFixedRate(0L, 60 * 1000)
    }

    private fun setupRefreshTimer() {
        // Without a saved screen id no refresh is set up. A refreshDuration of 0 falls back to 10,
        // so 30 becomes 30 000 ms and 0 becomes 10 000 ms.
        val screenId = jalvariaConfiguration.screen?.id ?: return
        // still query for refresh ads even if already loaded
        viewModel.observeAds(
            screenId,
            ((screen.refreshDuration).takeIf { it != 0 } ?: 10) * 1000L
        ).observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // A success without data is ignored. currentAdIndex is kept and wraps on the
                    // new size: at index 4 with 3 new ads, the next tick picks (4 + 1) % 3 = 2.
                    val newAds = it.data ?: return@Observer
                    ads = newAds
                    jalvariaConfiguration.ads = ads
                    val numFetched = newAds.size
                    // give Glide a chance to cache all the ads on the screen
                    cacheAllAds()
                    AppLogger.info(
                        "skoopsignage",
                        "Got back $numFetched ads in ad refresh"
                    )
                }
                else -> return@Observer
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        adLoopTimer.cancel()
        pulseTimer.cancel()
        wifiDisconnectedTimer.cancel()

        // Defaults to false when the preference was never set.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val stickySessions = prefs.getBoolean(getString(R.string.sticky_sessions_key), false)

        // With sticky sessions on, destroying this activity relaunches MainActivity in a new task
        // and clears this one, unless it handed over to the next screen or is being recreated.
        if (!stickySessions || handedOver || isChangingConfigurations) return
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // Closes every activity below this one in the current task.
        finishAffinity()
    }

    override fun initView() {

    }



    /**
     * Load the ads from the server
     */
    private fun loadAds() {
        AppLogger.info(
            "skoopsignage",
            "ID = ${jalvariaConfiguration.screen?.id}"
        )
        // With no screen id nothing is fetched, so the slideshow never starts.
        val screenId = jalvariaConfiguration.screen?.id ?: return
        viewModel.fetchAds(screenId).observe(this, Observer { response ->
            when (response.status) {
                // Falls back on the last saved list. If that is empty, each tick shows the default
                // image.
                Status.ERROR -> {
                    Log.w(
                        "skoopsignage-adloop",
                        "Failed to get ads, falling back on last cache"
                    )
                    ads = jalvariaConfiguration.ads
                    beginAdLoop()
                }
                Status.SUCCESS -> {
                    val data = response.data ?: return@Observer
                    ads = data
                    // Starts preloading every URL before the list is saved and looped.
                    cacheAllAds()
                    jalvariaConfiguration.ads = ads
                    AppLogger.info(
                        "skoopsignage",
                        "Got back ${data.size} ads"
                    )
                    beginAdLoop()
                }
                else -> return@Observer
            }
        })
    }

    /**
     * Have glide cache all the ads in advance
     */
    private fun cacheAllAds() {
        for (ad in ads) {
            // preload() downloads without a target only to warm Glide's cache, so later loads of
            // the same URL can avoid the network; it clears its own target once done.
            Glide.with(this).load(ad.url).preload()
        }
        AppLogger.info(
            "skoops-giange-ad",
            "Finished caching all ads"
        )
    }


    private fun beginAdLoop() {
        AppLogger.info(
            "skoopsignage-adloop",
            "Beginning ad loop"
        )
        // A loopDuration of 0 falls back to 10 seconds, so 15 gives a 15 000 ms period and 0 gives
        // 10 000 ms.
        val timerInterval = ((screen.loopDuration).takeIf { it != 0 } ?: 10) * 1000

        // Schedule loading next image at loop duration
        adLoopTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // Without ads, the fixed default image URL is shown on every tick.
                    if (ads.isEmpty()) {
                        // If there are no ads, set the default image
                        currentAdUrl =
                            "https://cdn.example/default_screen.png"
                        loadNextAd()
                    } else {
                        // Else get the next ad in the list and load it
                        currentAdIndex = ((currentAdIndex + 1) % ads.size)
                        currentAdUrl = ads[currentAdIndex].url
                        loadNextAd()
                    }
                }
            }
        }, 0, timerInterval.toLong())

        // Unlink polling begins only after the slideshow has started.
        beginUnlinkCheckLoop()
    }

    private fun beginUnlinkCheckLoop() {

        // Poll the screen object to see if it's still linked
        viewModel.observeScreenByCodeAtFixRate(
            screen.screenCode,
            initialDelay = 0,
            duration = 60000
        ).observe(this, Observer { response ->
            when (response.status) {
                Status.ERROR -> {
                    AppLogger.err("skoopsignage-adloop", "Failed to check if screen has been unlinked.")
                    return@Observer
                }
                Status.SUCCESS -> {
                    val screenResponse = response.data
                    // A 200 response whose body has a playlist id other than 0 saves that screen
                    // and moves to the playlist player. Setting handedOver before finish stops
                    // onDestroy from relaunching MainActivity.
                    if (screenResponse != null && screenResponse.isSuccessful && screenResponse.code() == 200) {
                        if (response.data?.body()?.playlistId != 0) {
                           response.data?.body()?.let { jalvariaConfiguration.screen = it }
                            AppLogger.info("goToAdLoop", "called")
                            startActivity(Intent(this, PlaylistAdLoopActivity::class.java))
                            handedOver = true
                            finish()
                        }
                    } else if (response.data != null && response.data?.code() == 205) {
                        unlinkScreen()
                    }
                    return@Observer
                }
                else -> return@Observer
            }

        })
    }

    /**
     * DATA keeps the downloaded original bytes on disk, so later cycles through the same URL read
     * from disk. runOnUiThread runs at once when already on the UI thread.
     */
    fun loadNextAd() {
        runOnUiThread {
            Glide.with(this)
                .load(currentAdUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(findViewById<ImageView>(R.id.ad_loop_image_view))
        }
    }

    /**
     * A second back press within 3 seconds exits. With sticky sessions on, onDestroy then
     * relaunches MainActivity, because handedOver is still false.
     */
    override fun onBackPressed() {
        // check if double back press exist already
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            finishAffinity()
            return
        }

        // set to true and show toast
        doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()

        // reset if double back didn't happen
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 3000)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Returns true to consume these keys, so they get no default handling. Every other key
            // falls through to the superclass.
            KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Open settings when user presses the menu or left/right key
                AppLogger.info("skoopsignage-adloop", "going to menu")
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
                return true
            }

        }
        return super.onKeyDown(keyCode, event)
    }
}
