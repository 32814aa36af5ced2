package com.elsavio.skoopsignage.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.elsavio.skoopsignage.ui.MainActivity
import com.elsavio.skoopsignage.utils.AppLogger

class OnKilledService : Service() {

    /**
     * Keeps the service sticky
     * so it is restarted when killed
     * */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.debug("jalvaria-kill-service", "Service Started")
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY
    }

    /**
     * Restarts the main activity
     * when service is destroyed
     * */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.debug("jalvaria-kill-service", "Service Destroyed")
        tryStart()
    }

    /**
     * Called when the app's task is removed from recents. The activity is relaunched here too.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        AppLogger.err("jalvaria-kill-service", "END")
        tryStart()
    }

    /**
     * Attempt to start main activity
     * */
    private fun tryStart() {
        val i = Intent(this, MainActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
