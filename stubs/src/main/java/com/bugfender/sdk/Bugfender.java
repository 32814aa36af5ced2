// Stand-in for the Bugfender remote log (not served here): writes to the device log instead.
package com.bugfender.sdk;

import android.util.Log;

public final class Bugfender {
  private Bugfender() {
  }

  public static void d(String tag, String text) {
    Log.d(tag, text);
  }

  public static void e(String tag, String text) {
    Log.e(tag, text);
  }
}
