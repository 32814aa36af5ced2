// Stand-in for ExoPlayer 2 (not served here): the listener callbacks the app overrides.
package com.google.android.exoplayer2;

public interface Player {
  int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;

  interface Listener {
    default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    default void onIsLoadingChanged(boolean isLoading) {
    }

    default void onPlayerError(PlaybackException error) {
    }

    default void onPlayerErrorChanged(PlaybackException error) {
    }
  }
}
