/*
 * Implements IEventLogger by forwarding each event to the Firebase Analytics instance held in
 * defaultAnalytics; the key-only overload sends a null parameter bundle.
 */
package com.elsavio.skoopsignage.utils.events

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class FirebaseEventLogger : IEventLogger {
    var defaultAnalytics: FirebaseAnalytics = Firebase.analytics
    override fun logEvent(key: String, data: Bundle?) {
        defaultAnalytics.logEvent(key, data)
    }

    override fun logEvent(key: String) {
        defaultAnalytics.logEvent(key, null)

    }
}
