/*
 * Keeps a ScreenOnOffReceiver registered for as long as this service lives: the receiver is
 * registered in onCreate and removed in onDestroy. Screen on and off broadcasts reach only
 * receivers registered at runtime, which is why a running service hosts it.
 */
package com.elsavio.skoopsignage.services

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import com.elsavio.skoopsignage.receivers.ScreenOnOffReceiver

class ScreenOnOffService: Service() {
    private var mScreenReceiver: ScreenOnOffReceiver? = null

    override fun onCreate() {
        registerScreenStatusReceiver()
    }

    override fun onDestroy() {
        unregisterScreenStatusReceiver()
    }

    private fun registerScreenStatusReceiver() {
        mScreenReceiver = ScreenOnOffReceiver()
        val screenStateFilter = IntentFilter()
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON)
        registerReceiver(mScreenReceiver, screenStateFilter)
    }

    private fun unregisterScreenStatusReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here so that onDestroy does not fail on it.
            if (mScreenReceiver != null) unregisterReceiver(mScreenReceiver)
        } catch (e: IllegalArgumentException) {
            // Receiver was not registered.
        }

    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
