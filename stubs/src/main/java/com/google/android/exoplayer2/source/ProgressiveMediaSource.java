// Stand-in for ExoPlayer 2 (not served here).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The Factory ignores both factories passed in, unlike ExoPlayer, which uses them to load and
 * parse media.
 */
public final class ProgressiveMediaSource extends BaseMediaSource {
  private ProgressiveMediaSource(MediaItem mediaItem) {
    super(mediaItem);
  }

  public static final class Factory {
    public Factory(DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory) {
    }

    public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
      return new ProgressiveMediaSource(mediaItem);
    }
  }
}
