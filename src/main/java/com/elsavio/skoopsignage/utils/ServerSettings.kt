package com.elsavio.skoopsignage.utils

import android.content.Context
import com.elsavio.skoopsignage.AndroidApp
import com.elsavio.skoopsignage.classes.Constants

/**
 * Where the app finds its signage server: a value stored under key in the app's settings
 * (api_base_url, reporting_base_url, internet_check_host), else the given default.
 */
fun serverSetting(key: String, default: String): String =
    AndroidApp.instance.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE)
        .getString(key, null) ?: default
