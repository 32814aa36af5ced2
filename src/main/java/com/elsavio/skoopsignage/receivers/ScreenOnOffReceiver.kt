/*
 * Reacts to screen on and off broadcasts. Turning the screen off is only logged, while turning it
 * on brings MainActivity back unless the sticky sessions preference is off.
 */
package com.elsavio.skoopsignage.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.ui.MainActivity
import com.elsavio.skoopsignage.utils.AppLogger

class ScreenOnOffReceiver : BroadcastReceiver() {

    /**
     * Receives Screen On / Off Events
     * so applications can react to them
     * */
    override fun onReceive(context: Context?, intent: Intent) {

        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            AppLogger.debug("jalvaria-screenonoff-rec", "Screen Off")
        } else if (intent.action == Intent.ACTION_SCREEN_ON) {
            AppLogger.debug("jalvaria-screenonoff-rec", "Screen On")
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            // The preference defaults to true, so with no stored value the activity is relaunched;
            // context is asserted non-null here.
            val stickyPref = sp.getBoolean(context!!.getString(R.string.sticky_sessions_key), true)
            AppLogger.info("jalvaria-kill-service", "Sticky = $stickyPref")

            if (!stickyPref) return

            val i = Intent(context, MainActivity::class.java)
            // NEW_TASK is required because a receiver's context is not an activity and has no task
            // to start into.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)

        }
    }

}
