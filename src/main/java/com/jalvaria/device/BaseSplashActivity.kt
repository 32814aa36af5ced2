package com.jalvaria.device

import androidx.appcompat.app.AppCompatActivity

/**
 * This class is the Base Splash Activity.
 *
 * It contains three abstract methods
 * - [onDeviceFound] - If the Host app found a device this function will get called.
 * - [noDeviceFound] - When Host App does not find a device then this method will get called with a message.
 * - [moveToNext] - Moves on to the next screen.
 *
 */
abstract class BaseSplashActivity : AppCompatActivity() {
    /**
     * Reports no device information and moves on to the next screen.
     */
    open fun initDeviceAndConnect() {
        // Always passes null here, so onDeviceFound must accept a null deviceJson.
        onDeviceFound(null)
        // Runs only after onDeviceFound returns. noDeviceFound is never called on this path.
        moveToNext()
    }

    /**
     * If the Host app found a device this function will get called.
     */
    abstract fun onDeviceFound(deviceJson: String?)

    /**
     * When Host App does not find a device then this method will get called with a message.
     */
    abstract fun noDeviceFound(message:String)

    abstract fun moveToNext()

}
