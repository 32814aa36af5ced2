/*
 * Binds the image_ad_fragment layout, a FrameLayout root holding a SimpleDraweeView with id
 * adImageView, which is exposed as a public field. Both inflate overloads end in bind, which looks
 * the child up and throws at once if it is absent.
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
import com.facebook.drawee.view.SimpleDraweeView;

public final class ImageAdFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView adImageView;

  private ImageAdFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull SimpleDraweeView adImageView) {
    this.rootView = rootView;
    this.adImageView = adImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageAdFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageAdFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the returned view is the layout root itself. The later addView puts
    // that same root into the parent.
    View root = inflater.inflate(R.layout.image_ad_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageAdFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block lets a failed lookup break out while id still holds the missing view's
    // id, so a single throw site can name it. For example, if adImageView is absent, id is
    // R.id.adImageView and the message ends with that id's resource name.
    missingId: {
      id = R.id.adImageView;
      SimpleDraweeView adImageView = rootView.findViewById(id);
      if (adImageView == null) {
        break missingId;
      }

      // Reached only after the child was found; the root cast still fails if the layout's top
      // element is not a FrameLayout.
      return new ImageAdFragmentBinding((FrameLayout) rootView, adImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
