/*
 * Shows the device's settings screen. A preference fragment copies each String or Boolean change
 * into the app's own preferences file, and a change of screen orientation restarts the app. The
 * activity labels the screen with its code and name. Its unlink button clears the stored
 * configuration and restarts at MainActivity, and its refresh button returns RESULT_OK to the
 * caller. Orientation is applied to the rotating root layout each time the window gains focus.
 */
package com.elsavio.skoopsignage.ui

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView

import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.base.BaseActivity
import com.elsavio.skoopsignage.base.BaseViewModel
import com.elsavio.skoopsignage.classes.Constants
import com.elsavio.skoopsignage.extensions.setupOrientation
import com.elsavio.skoopsignage.utils.AppLogger
import com.github.rongi.rotate_layout.layout.RotateLayout

import androidx.preference.PreferenceFragmentCompat

import kotlin.system.exitProcess

class SettingsActivity : BaseActivity() {
    /**
     * Preference screen built from root_preferences that also listens for its own changes.
     */
    class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
        }

        override fun onResume() {
            super.onResume()
            // Registered only while resumed and removed in onPause, so changes made while the
            // fragment is paused are not copied.
            preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onPause() {
            super.onPause()
            preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        }

        /**
         * Copies each changed String or Boolean preference into the "JALVARIA_SIGNAGE" file; values
         * of other types are logged but not copied.
         */
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            // all[key] returns whatever type is stored, so the type checks below pick the matching
            // put; a removed key gives null, and nothing is written for it.
            val newValue = sharedPreferences!!.all[key]
            // activity is null once the fragment is detached; then sharedPref is null and every ?.
            // call below is skipped.
            val sharedPref = activity?.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE)
            AppLogger.info("preferences-change", "$key = $newValue")

            with(sharedPref?.edit()) {
                if(newValue is String)
                    this?.putString(key, newValue)
                else if(newValue is Boolean)
                    this?.putBoolean(key, newValue)
                this?.apply()
                this?.commit()
            }

            // Only the orientation key does more than copy its value.
            when (key) {
                getString(R.string.screen_orientation_pref_key) -> {
                    val intent = Intent(context, MainActivity::class.java)
                    // FLAG_CANCEL_CURRENT cancels any pending intent already held under the same
                    // request code before this one is created.
                    val pendingIntent: PendingIntent = PendingIntent.getActivity(
                        context,
                        123456,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                    )
                    val alarmManager: AlarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // The alarm starts MainActivity about 100 ms from now, after the process has
                    // exited below, so the app comes back instead of staying closed.
                    alarmManager[AlarmManager.RTC, System.currentTimeMillis() + 100] = pendingIntent
                    // Ends the whole process at once; nothing after this runs, and the restart
                    // depends on the alarm set just above.
                    exitProcess(0)
                }
            }
        }
    }

    override fun inject() {
        component.inject(this)
    }

    override fun setViewModel(): BaseViewModel? {
        return null
    }

    override fun initView() {
        // Builds a label like "code(name)"; with a null screen, string concatenation prints
        // "null(null)".
        findViewById<TextView>(R.id.screen_code).text = jalvariaConfiguration.screen?.screenCode + "(" + jalvariaConfiguration.screen?.name + ")"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // Places a new SettingsFragment in the settings container each time onCreate runs,
        // replacing any fragment already there.
        this.supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.settings,
                SettingsFragment()
            )
            .commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Button>(R.id.btnUnlink).setOnClickListener {
            // The button is disabled first so repeated taps cannot repeat the unlink.
            it.isEnabled = false
            jalvariaConfiguration.clearAll()
            // finishAffinity closes this task's activities, and the CLEAR_TASK and NEW_TASK flags
            // start MainActivity as the only activity in a fresh task, so no old screen stays on
            // the back stack.
            finishAffinity()
            val intent = Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            // RESULT_OK reaches the starting activity only if it launched this one for a result.
            setResult(RESULT_OK)
            finish()
        }
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Orientation is set up again whenever the window regains focus, so the rotating layout
        // follows the current setting after returning to this screen.
        if(hasFocus) {
            val rootLayout = findViewById<RotateLayout>(R.id.main)
            setupOrientation(rootLayout)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow enabled in onCreate acts like Back; other items get the default
            // handling.
            android.R.id.home -> {
                super.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
