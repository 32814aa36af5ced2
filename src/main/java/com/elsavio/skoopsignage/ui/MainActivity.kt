/*
 * Starts the app. It keeps the display on, starts two services, logs an app-opened event and loads
 * or creates the device UUID. One second later it schedules a restart alarm and runs
 * startAppEngine. startAppEngine sends a device with a stored screen code straight to
 * LinkScreenActivity; otherwise it requests a short code for the UUID and saves it.
 * goToScreenLinkActivity hands over and finishes this activity.
 */
package com.elsavio.skoopsignage.ui

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.TextView
import com.elsavio.skoopsignage.MyExceptionHandler
import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.base.BaseActivity
import com.elsavio.skoopsignage.classes.Constants
import com.elsavio.skoopsignage.extensions.setupOrientation
import com.elsavio.skoopsignage.network.Status
import com.elsavio.skoopsignage.receivers.AppAutoRebootReceiver
import com.elsavio.skoopsignage.services.OnKilledService
import com.elsavio.skoopsignage.services.ScreenOnOffService
import com.elsavio.skoopsignage.utils.AppLogger
import com.elsavio.skoopsignage.utils.isInternetAvailable
import com.elsavio.skoopsignage.utils.events.FirebaseEventLogger
import com.github.rongi.rotate_layout.layout.RotateLayout
import java.util.Calendar
import java.util.UUID
import javax.inject.Inject

class MainActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: AdsViewModel

    lateinit var errorTextView: TextView
    lateinit var eventService: FirebaseEventLogger
    /**
     * Empty until loadUUID runs in onCreate; startAppEngine reads it only after the one-second
     * delay.
     */
    var deviceUUID: String = ""
    var isLinkScreenLaunched: Boolean = false

    override fun inject() {
        component.inject(this)
    }
    override fun setViewModel() = viewModel

    override fun initView() {
        Thread.setDefaultUncaughtExceptionHandler(MyExceptionHandler(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        startService(Intent(baseContext, OnKilledService::class.java))
        startService(Intent(this, ScreenOnOffService::class.java))

        eventService = FirebaseEventLogger()
        eventService.logEvent(Constants.AnalyticsEventKeys.APP_OPENED_EVENT)

        errorTextView = findViewById(R.id.home_error_textview)

        findViewById<TextView>(R.id.tvVersion).apply {
            text = "Version 22.01.12 (1955)"
        }

        loadUUID()


        // Both delayed tasks run on the main thread about 1000 ms after onCreate.
        findViewById<TextView>(R.id.tvVersion).postDelayed({
            startAppEngine()
        }, 1000)

        Handler(Looper.getMainLooper()).postDelayed({
            registerAppAutoRestart()
        }, 1000)

    }

    private fun registerAppAutoRestart() {
        AppLogger.info("jalvaria-kill-service", "App auto restart registered")
        val intent = Intent(this, AppAutoRebootReceiver::class.java)
        // Request code 100 with an equal intent yields the same PendingIntent, so a new
        // registration replaces the earlier alarm instead of adding one.
        val pendingIntent = PendingIntent.getBroadcast(
            this, 100, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val alarmManager: AlarmManager = this.getSystemService(ALARM_SERVICE) as AlarmManager

        // Only hour and minute are set; seconds and milliseconds keep the current time. If started
        // at 10:15:30, the calendar becomes today 4:01:30. That is before now, so a day is added
        // and the alarm fires tomorrow at 4:01:30.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 4)
        calendar.set(Calendar.MINUTE, 1)

        // If 4:01 has already passed today, schedule it for the next day
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1)

        // setExact fires once; a new alarm is set only when MainActivity is created again.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)

    }


    private fun startAppEngine() {
        // Offline, the error text is shown and a reconnect observer starts, and the when below
        // still runs in the same call.
        if (!isInternetAvailable()) {
            errorTextView.text = getString(R.string.no_internet_error_message)
            beginMonitoringForReconnect()
        }
        when {
            jalvariaConfiguration.isScreenCodeSet -> {
                AppLogger.info("skoopsignage", "Screen code is set to ${jalvariaConfiguration.screenCode}, going to link activity")
                goToScreenLinkActivity()
            }
            else -> {
                AppLogger.info("skoopsignage", "No screen code setting, getting on (likely fresh install)")
                getShortcode()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
            val rotateLayout: RotateLayout = findViewById(R.id.main)
            setupOrientation(rotateLayout)

    }

    private fun beginMonitoringForReconnect() {
        // Passes deviceUUID, 0L and 1000L. An ERROR emission clears the error text; a SUCCESS
        // saves the code and opens the link screen.
        viewModel.getScreenCodeObserver(deviceUUID, 0L, 1000L).observe(this, {
            when(it.status) {
                Status.ERROR -> errorTextView.text = ""
                Status.SUCCESS -> {
                    it.data?.let { screenCode ->
                        AppLogger.info("skoopsignage", "Screen code = ${screenCode.shortCode}")
                        jalvariaConfiguration.screenCode = screenCode.shortCode
                        goToScreenLinkActivity()
                        // finish does not stop this block, so the jobs are cancelled after the
                        // hand-over.
                        viewModel.cancelActiveJobs()
                    }
                }
            }
        })
    }

    private fun loadUUID() {
        when {
            jalvariaConfiguration.uuid.isNullOrEmpty() -> {
                // A random UUID string has 36 characters; removing its four dashes leaves 32 hex
                // characters. They are saved so later starts reuse the same id.
                this.deviceUUID = UUID.randomUUID().toString().replace("-", "")
                jalvariaConfiguration.uuid = deviceUUID
                AppLogger.info("skoopsignage", "Device UUID = $deviceUUID")
            }
            else -> this.deviceUUID = jalvariaConfiguration.uuid!!
        }
    }

    private fun getShortcode() {
        // Only SUCCESS is acted on; an error leaves the device here with no retry from this
        // method.
        viewModel.getScreenCode(deviceUUID).observe(this, {
            if(it.status == Status.SUCCESS) {
                it.data?.let { screenCode ->
                    AppLogger.info("skoopsignage", "Screen code = ${screenCode.shortCode}")
                    jalvariaConfiguration.screenCode = screenCode.shortCode
                    // Stops a second launch if the LiveData emits again after the first code.
                    if (!isLinkScreenLaunched) {
                        goToScreenLinkActivity()
                    }
                }
            }
        })
        AppLogger.info("skoopsignage-device-uuid", deviceUUID)
    }

    private fun goToScreenLinkActivity() {
        startActivity(Intent(this, LinkScreenActivity::class.java))
        finish()
        // Set after finish, which does not end this method, so later getShortcode emissions see
        // it.
        isLinkScreenLaunched = true
    }

}
