/*
 * Helpers for activities: they hide the soft keyboard, turn a RotateLayout to the angle stored in
 * default preferences, check location permissions and ask for permissions.
 */
package com.elsavio.skoopsignage.extensions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager

import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.base.BaseActivity
import com.github.rongi.rotate_layout.layout.RotateLayout

/**
 * Nothing happens when no view has focus, because the window token comes from the focused view.
 */
fun BaseActivity.hideKeyBoard() {
    currentFocus?.let { view ->
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun AppCompatActivity.setupOrientation(mainLayout: RotateLayout) {
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
    // The stored value is lowercased before matching, and "0" is used when the key has never been
    // set.
    val orientation = sharedPreferences.getString(
        this.getString(R.string.screen_orientation_pref_key),
        "0"
    )?.toLowerCase()

    // Any value not listed here, for example "45", falls through to angle 0.
    when (orientation) {
        "LANDSCAPE", "landscape", "0" -> {
            mainLayout.angle = 0
        }
        "90", "90 degree" -> {
            mainLayout.angle = 90
        }
        "180" , "180 degree" -> {
            mainLayout.angle = 180
        }
        "270", "270 degree" -> {
            mainLayout.angle = 270
        }
        else -> mainLayout.angle = 0
    }
}

/**
 * Returns true only when both fine and coarse location are granted. If either one is denied, the
 * result is false.
 */
fun Activity.isLocationGranted(): Boolean {
    return (
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
            )
}

// The request code passed by the caller is not used; requests always go out with 1001.
fun Activity.requestPermissionsCompat(
    array: Array<String>,
    code: Int
) {
    ActivityCompat.requestPermissions(
        this,
        array,
        1001
    )
}
