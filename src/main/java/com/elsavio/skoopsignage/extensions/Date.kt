/*
 * Formats a date with the default locale, using a 12-hour clock with an AM/PM marker.
 */
package com.elsavio.skoopsignage.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.toAirDateTime(): String = SimpleDateFormat(
    "yyyy-MM-dd hh:mm aa",
    Locale.getDefault()
).format(this)
