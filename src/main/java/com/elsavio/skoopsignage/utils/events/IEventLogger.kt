/*
 * Declares event logging by key, with an optional Bundle or none.
 */
package com.elsavio.skoopsignage.utils.events

import android.os.Bundle

interface IEventLogger {
    fun logEvent(key: String, data: Bundle?)
    fun logEvent(key: String)
}
