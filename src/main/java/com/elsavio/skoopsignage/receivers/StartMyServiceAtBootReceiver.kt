/*
 * After boot completes, schedules an hourly alarm that reopens MainActivity and, if the
 * start-on-boot preference allows, opens MainActivity at once. The alarm is set whatever the
 * preference says, because setupRebootAlarm runs before the early return.
 */
package com.elsavio.skoopsignage.receivers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock

import androidx.preference.PreferenceManager

import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.ui.MainActivity
import com.elsavio.skoopsignage.utils.AppLogger

class StartMyServiceAtBootReceiver : BroadcastReceiver() {
    /**
     * Detects when device
     * has finished booting up.
     * */
    override fun onReceive(context: Context, intent: Intent) {

        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            // Defaults to true, so a device with no stored choice starts the activity on boot.
            val stickyPref = sp.getBoolean(context.getString(R.string.start_on_boot_key), true)
            AppLogger.info("jalvaria-boot-receiver", "Start on boot = $stickyPref")
            setupRebootAlarm(context)

            if (!stickyPref) return

            // Activity
            val i = Intent(context, MainActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)

        }
    }

    private fun setupRebootAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager

        val i = Intent(context, MainActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Request code 1 with the same intent gives a matching PendingIntent, so setting the alarm
        // again replaces the earlier one instead of adding another.
        val pendingIntent = PendingIntent.getActivity(context, 1, i, 0)
        // First fires about an hour from now (60 * 60 * 1000 = 3,600,000 ms) and repeats roughly
        // hourly; the system may shift inexact alarms, and ELAPSED_REALTIME_WAKEUP wakes the
        // device.
        alarmManager?.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 60 * 60 * 1000,
            60 * 60 * 1000,
            pendingIntent
        )

        AppLogger.info("jalvaria-boot-receiver", "Finished setting up reboot timer")
    }
}
