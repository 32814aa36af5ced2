/*
 * Binds the video_ad_fragment layout, a FrameLayout root holding an ExoPlayer PlayerView with id
 * videoView, which is exposed as a public field. The inflate overloads create the view tree and
 * pass it to bind, which requires the player view to be present.
 */
package com.elsavio.skoopsignage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elsavio.skoopsignage.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class VideoAdFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PlayerView videoView;

  private VideoAdFragmentBinding(@NonNull FrameLayout rootView, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoAdFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoAdFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout root, not the parent, comes back for bind. When attachToParent
    // is true the parent must be non-null.
    View root = inflater.inflate(R.layout.video_ad_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoAdFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A missing videoView breaks out of the block with id still set to R.id.videoView. The code
    // below then reports that view by name instead of returning a holder with a null field.
    missingId: {
      id = R.id.videoView;
      PlayerView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      return new VideoAdFragmentBinding((FrameLayout) rootView, videoView);
    }
    // The numeric id is turned into its package:type/name form, so the message names the view, for
    // example one ending in id/videoView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
