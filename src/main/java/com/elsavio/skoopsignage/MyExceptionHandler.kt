package com.elsavio.skoopsignage

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.elsavio.skoopsignage.ui.MainActivity
import com.elsavio.skoopsignage.utils.AppLogger
import kotlin.system.exitProcess

/**
 * Logs an uncaught exception and brings the app back at MainActivity: the restart is set 100 ms
 * ahead and the process ends, as SettingsActivity does on an orientation change.
 */
class MyExceptionHandler(private val activity: Activity) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        AppLogger.err("skoopsignage", "Uncaught exception in ${thread.name}, restarting", throwable)
        val intent = Intent(activity, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(
            activity.applicationContext,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
        activity.finish()
        exitProcess(2)
    }
}
