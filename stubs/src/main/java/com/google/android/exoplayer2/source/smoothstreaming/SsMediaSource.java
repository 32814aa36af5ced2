// Stand-in for ExoPlayer 2 (not served here).
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The Factory ignores its DataSource.Factory, which ExoPlayer uses to load media.
 */
public final class SsMediaSource extends BaseMediaSource {
  private SsMediaSource(MediaItem mediaItem) {
    super(mediaItem);
  }

  public static final class Factory {
    public Factory(DataSource.Factory dataSourceFactory) {
    }

    public SsMediaSource createMediaSource(MediaItem mediaItem) {
      return new SsMediaSource(mediaItem);
    }
  }
}
