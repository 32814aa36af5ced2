// Stand-in for ExoPlayer 2 (not served here).
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource implements MediaSource {
  private final MediaItem mediaItem;

  private DashMediaSource(MediaItem mediaItem) {
    this.mediaItem = mediaItem;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  public static final class Factory {
    public Factory(DataSource.Factory dataSourceFactory) {
    }

    public DashMediaSource createMediaSource(MediaItem mediaItem) {
      return new DashMediaSource(mediaItem);
    }
  }
}
