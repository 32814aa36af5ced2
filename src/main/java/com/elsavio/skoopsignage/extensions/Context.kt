/*
 * Shared-preference helpers that all read and write one private "UserInfo" file. They hold the
 * login flag, the pairing device ID, the scaled-down flag, the pairing status, the master key and
 * the last ad-slot position for each slot. Each write uses apply(), so it is saved in the
 * background. Logging out clears the whole file. The file also has UI helpers for dialogs, toasts
 * and colours, a Glide bitmap loader and a location-service check.
 */
package com.elsavio.skoopsignage.extensions

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.di.modules.GlideApp
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

const val USER = "User"
const val PAIRING_DEVICE_ID = "LastPairingDeviceID"
const val IS_SCALLED_DOWN = "IsScalledDown"
const val IS_DEVICE_PAIRED = "IsDevicePaired"
const val USER_INFO = "UserInfo"
const val USER_LOGGED_IN = "UserLoggedIn"
const val MASTER_KEY = "master_key"

fun Context.openUrlInBrowser(url: String) {
    val uri: Uri = Uri.parse(url)
    startActivity(Intent(Intent.ACTION_VIEW, uri))
}

fun Context.userLoggedIn(isLoggedIn: Boolean) {
    getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit()
        .putBoolean(USER_LOGGED_IN, isLoggedIn)
        .apply()

    // clear() removes every key in the file, including the false just written, the pairing ID, the
    // master key and all ad-slot positions. Later reads then fall back to their defaults.
    if (!isLoggedIn) {
        getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().clear()
            .apply()
    }
}

/**
 * The key is the slot ID as text, so slot 12 is stored under "12". Returns -1 when nothing has
 * been saved for that slot.
 */
fun Context.lastPlayedAdSlotPosition(adSlotId: Int): Int {
    return getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)
        .getInt("$adSlotId", -1)
}

fun Context.saveLastPlayedAdSlotPosition(adSlotId: Int, position: Int) {
    getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit()
        .putInt("$adSlotId", position)
        .apply()
}

fun Context.savePairingDeviceID(dID: String) {
    getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit()
        .putString(PAIRING_DEVICE_ID, dID)
        .apply()
}

fun Context.setScalledDown(to: Boolean) {
    getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit()
        .putBoolean(IS_SCALLED_DOWN, to)
        .apply()
}

fun Context.getPairingDeviceID(): String? {
    return getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)
        .getString(PAIRING_DEVICE_ID, "")
}

fun Context.isSCalledDown(): Boolean? {
    return getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)
        .getBoolean(IS_SCALLED_DOWN, false)
}

fun Context.saveDevicePairingStatus(isPaired: Boolean) {
    getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit()
        .putBoolean(IS_DEVICE_PAIRED, isPaired)
        .apply()
}

/**
 * Defaults to true when no status has ever been saved, and again after logout clears the file.
 */
fun Context.getDevicePairingStatus(): Boolean? {
    return getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)
        .getBoolean(IS_DEVICE_PAIRED, true)
}

fun Context.saveMasterKey(key: String) {
    getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit()
        .putString(MASTER_KEY, key)
        .apply()
}

fun Context.getMasterKey(): String? {
    return getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)
        .getString(MASTER_KEY, "")
}

fun Context.userLoggedIn(): Boolean {
    return getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)
        .getBoolean(USER_LOGGED_IN, false)
}

fun Context.showDialog(
    title: String,
    message: String,
    positiveButtonText: String,
    onPositive: (() -> Unit)? = null,
    negativeButtonText: String? = null,
    onNegative: (() -> Unit)? = null,
    cancelable: Boolean = true
): AlertDialog {
    val builder = AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(positiveButtonText) { _, _ -> onPositive?.invoke() }
    if (negativeButtonText != null)
        builder.setNegativeButton(negativeButtonText) { _, _ -> onNegative?.invoke() }
    builder.setTitle(title)
    builder.setCancelable(cancelable)
    // The buttons are looked up only after show(), because the dialog creates its buttons when it
    // is shown.
    val dialog = builder.show()
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        .setTextColor(getCompatColor(R.color.negative))
    dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        .setTextColor(getCompatColor(R.color.neutral))
    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        .setTextColor(getCompatColor(R.color.positive))
    return dialog
}

fun Context.getCompatColor(res: Int) = ContextCompat.getColor(this, res)

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.toast(@StringRes msgId: Int) {
    Toast.makeText(this, this.getString(msgId), Toast.LENGTH_SHORT).show()
}

/**
 * Returns Glide's future for a square request of toResolution by toResolution, which is 720 by 720
 * by default.
 */
fun Context.resizeImage(atPath: String, onBitmap: ((Bitmap) -> Unit)?, toResolution: Int = 720) =
    GlideApp.with(this)
        .asBitmap()
        .load(atPath)
        .listener(object : RequestListener<Bitmap> {
            // Returning true marks the failure as handled. onBitmap is not called in that case.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean = true

            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // The bitmap goes only to onBitmap. Returning true stops Glide from also handing
                // it to the target.
                resource?.let { onBitmap?.invoke(it) }
                return true
            }
        })
        .submit(toResolution, toResolution)

fun Context.isLocationOn(): Boolean {
    // Android P and later report whether location is on as a whole. Older versions look only at
    // the GPS provider.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.isLocationEnabled
    } else {
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
