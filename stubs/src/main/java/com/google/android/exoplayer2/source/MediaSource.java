// Stand-in for ExoPlayer 2 (not served here): a source is the item it plays.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSource {
  MediaItem getMediaItem();
}
