// Stand-in for ExoPlayer 2 (not served here): what every media source keeps, the item it plays.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public abstract class BaseMediaSource implements MediaSource {
  private final MediaItem mediaItem;

  protected BaseMediaSource(MediaItem mediaItem) {
    this.mediaItem = mediaItem;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }
}
