// Stand-in for ExoPlayer 2 (not served here): its log goes to the device log.
package com.google.android.exoplayer2.util;

public final class Log {
  private Log() {
  }

  public static void d(String tag, String message) {
    android.util.Log.d(tag, message);
  }
}
