// Stand-in for ExoPlayer 2 (not served here): user agent and content type by the URI's ending.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

/**
 * The user agent here leaves out the app version that ExoPlayer's getUserAgent puts after the
 * name.
 */
public final class Util {
  private Util() {
  }

  public static String getUserAgent(Context context, String applicationName) {
    return applicationName + " (Linux; Android " + android.os.Build.VERSION.RELEASE + ") ExoPlayerLib/2";
  }

  public static int inferContentType(Uri uri) {
    String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
    if (path.endsWith(".mpd")) {
      return C.TYPE_DASH;
    } else if (path.endsWith(".m3u8")) {
      return C.TYPE_HLS;
    } else if (path.endsWith(".ism") || path.endsWith(".isml") || path.endsWith(".ism/manifest")) {
      return C.TYPE_SS;
    }
    return C.TYPE_OTHER;
  }
}
