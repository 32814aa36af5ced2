// Stand-in for ExoPlayer 2 (not served here): remembers the user agent it reads with.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
  public final String userAgent;

  public DefaultDataSourceFactory(Context context, String userAgent) {
    this.userAgent = userAgent;
  }
}
