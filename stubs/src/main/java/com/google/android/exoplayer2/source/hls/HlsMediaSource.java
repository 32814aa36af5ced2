// Stand-in for ExoPlayer 2 (not served here).
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The Factory ignores its DataSource.Factory, which ExoPlayer uses to load media.
 */
public final class HlsMediaSource extends BaseMediaSource {
  private HlsMediaSource(MediaItem mediaItem) {
    super(mediaItem);
  }

  public static final class Factory {
    public Factory(DataSource.Factory dataSourceFactory) {
    }

    public HlsMediaSource createMediaSource(MediaItem mediaItem) {
      return new HlsMediaSource(mediaItem);
    }
  }
}
