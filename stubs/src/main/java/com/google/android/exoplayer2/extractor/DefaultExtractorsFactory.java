// Stand-in for ExoPlayer 2 (not served here).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
  private int mp4Flags;

  public DefaultExtractorsFactory setMp4ExtractorFlags(int flags) {
    mp4Flags = flags;
    return this;
  }
}
