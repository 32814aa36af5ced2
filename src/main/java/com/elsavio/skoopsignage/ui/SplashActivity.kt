/*
 * Runs the startup screen. When a screen code is already stored, it goes straight to MainActivity.
 * Otherwise it waits for internet by polling once a second, then starts the device connection. The
 * base class drives the connection and calls back into onDeviceFound, noDeviceFound and
 * moveToNext. The isDeviceFound flag and isFinishing are the shared state that end the ten-second
 * retry loop. The inject call in onCreate must run before vmFactory or jalvariaConfiguration are
 * read.
 */
package com.elsavio.skoopsignage.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.elsavio.skoopsignage.AndroidApp
import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper
import com.elsavio.skoopsignage.di.ViewModelFactory
import com.elsavio.skoopsignage.di.components.ViewComponent
import com.elsavio.skoopsignage.di.modules.ViewModule
import com.elsavio.skoopsignage.extensions.showDialog
import com.elsavio.skoopsignage.utils.isInternetAvailable
import com.google.gson.Gson
import com.jalvaria.device.BaseSplashActivity
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseSplashActivity() {
    val app
        get() = application as AndroidApp

    @Inject
    lateinit var jalvariaConfiguration: JalvariaConfigurationHelper

    @Inject
    lateinit var vmFactory: ViewModelFactory
    /**
     * Built lazily on first use, which is the inject call in onCreate; it extends the app-wide
     * component with a module bound to this activity.
     */
    val component: ViewComponent by lazy {
        app.component.plus(ViewModule(this))
    }
    lateinit var viewModel: AdsViewModel

    var internetCheckJob: Job? = null
    var isDeviceFound = false
    /**
     * The JSON is parsed into a generic object rather than a typed class before it goes to the app
     * singleton; setting the flag first keeps the pending retry from reconnecting.
     */
    override fun onDeviceFound(deviceJson: String?) {
        isDeviceFound = true
        AndroidApp.getInstance().setDevice(
            Gson().fromJson(
                deviceJson,
                Any::class.java
            )
        )
    }

    override fun moveToNext() {
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
    }

    override fun noDeviceFound(message: String) {
        val dialog = this.showDialog("Error", message, "ok", {})
        // Close the error dialog on its own after a few seconds and continue
        dialog.setOnShowListener { di ->
            MainScope().launch(Dispatchers.IO) {
                // The wait runs on the IO dispatcher, then control returns to the main scope,
                // because dismissing the dialog and starting an activity are UI work.
                delay(5000)
                MainScope().launch {
                    di.dismiss()
                    moveToNext()
                    // Having moved on, this screen is done: its retries end too.
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        viewModel = ViewModelProvider(this, vmFactory)[AdsViewModel::class.java]
        setContentView(R.layout.activity_scale_down)
        // With a screen code stored, the internet check and device connection are skipped
        // entirely.
        if (jalvariaConfiguration.isScreenCodeSet) {
            moveToNext()
            return
        }
        if (!isInternetAvailable()) {
            findViewById<TextView>(R.id.noInternet).visibility = View.VISIBLE
            // Polls every 1000 ms; the job is kept so the callback can cancel it on the first
            // reachable result, otherwise initDeviceAndConnect would run again on each later tick.
            internetCheckJob = viewModel.startCheckInternetObserver(1000) { internet, _ ->
                findViewById<TextView>(R.id.noInternet).visibility =
                    if (internet) View.GONE else View.VISIBLE
                findViewById<ImageView>(R.id.deviceDisconnectedIndicator).visibility =
                    if (!internet) View.VISIBLE else View.GONE
                if (internet) {
                    internetCheckJob?.cancel()
                    initDeviceAndConnect()
                }
            }
        } else {
            initDeviceAndConnect()
        }
    }

    override fun initDeviceAndConnect() {
        super.initDeviceAndConnect()
        // Retry the connection every 10 seconds until a device is found
        MainScope().launch(Dispatchers.IO) {
            // Each pass that finds no device calls initDeviceAndConnect again, which schedules the
            // next check, so connection attempts repeat every 10 s until onDeviceFound sets
            // isDeviceFound or noDeviceFound has moved on and finished this screen.
            delay(10000)
            if (!isDeviceFound && !isFinishing) {
                // The check runs on the IO dispatcher, but the repeated call is posted back to the
                // main scope, the same context from which onCreate calls it.
                MainScope().launch {
                    initDeviceAndConnect()
                }
            }
        }
    }

}
