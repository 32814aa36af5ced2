// Stand-in for ExoPlayer 2 (not served here).
package com.google.android.exoplayer2.extractor.mp4;

public final class Mp4Extractor {
  public static final int FLAG_WORKAROUND_IGNORE_EDIT_LISTS = 1;

  private Mp4Extractor() {
  }
}
