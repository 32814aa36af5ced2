// Stand-in for Firebase Analytics (a Google cloud service, not served here): events go to the
// device log under the tag FirebaseAnalytics.
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
  public void logEvent(String name, Bundle params) {
    Log.i("FirebaseAnalytics", "event " + name + (params == null ? "" : " " + params));
  }
}
