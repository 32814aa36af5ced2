package com.elsavio.skoopsignage.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.elsavio.skoopsignage.ui.MainActivity
import com.elsavio.skoopsignage.utils.AppLogger

class AppAutoRebootReceiver : BroadcastReceiver() {

    /**
     * Fired by the daily 4:01 alarm that MainActivity sets: starts the app over at MainActivity in
     * a fresh task.
     */
    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.info("jalvaria-kill-service", "Daily restart")
        val i = Intent(context, MainActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(i)
    }
}
