// Stand-in for ExoPlayer 2 (not served here): what makes the extractors of a progressive source.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
