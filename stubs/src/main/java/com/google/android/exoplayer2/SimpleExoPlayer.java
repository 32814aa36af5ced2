// Stand-in for ExoPlayer 2's player (a media player and renderer, not served here): it decodes
// nothing; it keeps the prepared media and the play state and tells its listeners of changes.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
  private final CopyOnWriteArrayList<Player.Listener> listeners = new CopyOnWriteArrayList<>();
  private MediaSource mediaSource;
  private boolean playWhenReady;
  private boolean loading;

  public static final class Builder {
    public Builder(Context context) {
    }

    public SimpleExoPlayer build() {
      return new SimpleExoPlayer();
    }
  }

  public void addListener(Player.Listener listener) {
    listeners.add(listener);
  }

  public void removeListener(Player.Listener listener) {
    listeners.remove(listener);
  }

  /**
   * Unlike ExoPlayer, which buffers the media and later reports loading as finished, this only
   * stores the source and stays loading until stop, so no error or end of loading ever reaches the
   * listeners.
   */
  public void prepare(MediaSource mediaSource) {
    this.mediaSource = mediaSource;
    setLoading(true);
  }

  public MediaSource getMediaSource() {
    return mediaSource;
  }

  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) {
      return;
    }
    this.playWhenReady = playWhenReady;
    for (Player.Listener listener : listeners) {
      listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
    }
  }

  public boolean isLoading() {
    return loading;
  }

  private void setLoading(boolean loading) {
    if (this.loading == loading) {
      return;
    }
    this.loading = loading;
    for (Player.Listener listener : listeners) {
      listener.onIsLoadingChanged(loading);
    }
  }

  public void stop() {
    setLoading(false);
    mediaSource = null;
  }

  public void release() {
    stop();
    listeners.clear();
  }
}
