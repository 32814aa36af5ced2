/*
 * Shows the stored screen code and decides when the device may leave for ad playback. On create it
 * either refreshes an already set screen through viewModel.getScreenByCode or, for an unset
 * screen, observes viewModel.observeScreenByCodeAtFixRate until the server answers 200. Both paths
 * save the returned screen in jalvariaConfiguration and end in goToAdLoop. goToAdLoop picks the
 * player activity from the saved playlistId and finishes this one.
 */
package com.elsavio.skoopsignage.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.elsavio.skoopsignage.MyExceptionHandler
import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.base.BaseActivity
import com.elsavio.skoopsignage.di.ViewModelFactory
import com.elsavio.skoopsignage.extensions.toast
import com.elsavio.skoopsignage.network.Status
import com.elsavio.skoopsignage.utils.AppLogger
import com.elsavio.skoopsignage.utils.isInternetAvailable
import java.util.Timer
import javax.inject.Inject

class LinkScreenActivity : BaseActivity() {

    @Inject
    lateinit var vmFactory: ViewModelFactory

    lateinit var viewModel: AdsViewModel
    lateinit var screenCodeView: TextView
    /**
     * Cancelled in both goToAdLoop and onDestroy; Timer.cancel does nothing on an already
     * cancelled timer, so a second call changes nothing.
     */
    var checkIfLinkedTimer = Timer()

    override fun inject() {
        component.inject(this)
    }
    override fun initView() {

    }
    override fun setViewModel() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_screen)

        viewModel = ViewModelProvider(this, vmFactory).get(AdsViewModel::class.java)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        screenCodeView = findViewById(R.id.screencode_textview)
        // Set before any network call, so the code is visible even while offline.
        screenCodeView.text = jalvariaConfiguration.screenCode
        if(jalvariaConfiguration.isScreenSet) {
            AppLogger.info("jalvaria-link-screen", "Screen already set, refreshing")
            // Offline with a stored code, the last saved screen plays without a refresh; otherwise
            // attemptScreenRefresh runs, and it does nothing when screenCode is null.
            if(!isInternetAvailable() && jalvariaConfiguration.isScreenCodeSet) goToAdLoop()
            else {
                attemptScreenRefresh()
            }
        } else {
            beginWatchingForLink()
        }

        Thread.setDefaultUncaughtExceptionHandler(MyExceptionHandler(this))

    }

    private fun attemptScreenRefresh() {
        jalvariaConfiguration.screenCode?.let {
            // Statuses other than ERROR and SUCCESS match no branch and are ignored.
            viewModel.getScreenByCode(it).observe(this, {
                when(it.status) {
                    // An error only shows a toast, so the device stays on this view with no retry
                    // from here.
                    Status.ERROR -> it.message?.let { message ->
                        this.toast(message)

                    }
                    Status.SUCCESS -> {
                        it.data?.let { screen ->
                            if(screen.isSuccessful && screen.code() == 200) {
                                // A 200 reply replaces the stored screen. A 205 waits for the link
                                // instead of playing; any other code keeps the previous screen.
                                jalvariaConfiguration.screen = screen.body()!!
                            } else if(screen.code() == 205) {
                                beginWatchingForLink()
                                // return@let leaves only the let block, so goToAdLoop below is
                                // skipped for a 205.
                                return@let
                            }
                            // Reached for 200 and for every code except 205, so a failed refresh
                            // still plays the screen saved earlier.
                            goToAdLoop()
                        }
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        checkIfLinkedTimer.cancel()
    }

    private fun beginWatchingForLink() {

        jalvariaConfiguration.screenCode?.let { screenCode ->

            viewModel.observeScreenByCodeAtFixRate(screenCode, 0L, 5000L).observe(this) {
                if (it.status == Status.SUCCESS) {
                    it.data?.let { response ->
                        if (response.isSuccessful && response.code() == 200) {
                            AppLogger.info("skoopsignage", "Screen name = ${response.body()?.screenCode}")
                            AppLogger.info("skoopsignage", "Screen code = ${response.body()?.name}")

                            // A 200 with a null body leaves the saved screen unchanged but still
                            // moves on to goToAdLoop.
                            response.body()?.let { screen ->
                                jalvariaConfiguration.screen = screen
                            }

                            goToAdLoop()

                        } else if(response.code() == 205) {
                            Log.i("skoopsignage", "screen code not yet linked")
                        }
                    }
                }
            }
        }
    }

    private fun goToAdLoop() {
        checkIfLinkedTimer.cancel()
        // A null screen makes this comparison false, so only playlistId 0 opens AdLoopActivity;
        // any other value, null included, opens PlaylistAdLoopActivity.
        val intent: Intent = if(jalvariaConfiguration.screen?.playlistId == 0) {
            Intent(this, AdLoopActivity::class.java)
        } else {
            AppLogger.info("goToAdLoop", "called")
           Intent(this, PlaylistAdLoopActivity::class.java)
        }
        // Called on every exit to the player, before the activity is finished.
        viewModel.cancelActiveJobs()
        startActivity(intent)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            AppLogger.info("skoopsignage-adloop", "going to menu")
            startActivity(Intent(this, SettingsActivity::class.java))
            return true // always eat it!
        }

        // Every other key returns false without calling super.
        return false
    }
}
