/*
 * Binds the content_ad_loop layout, whose root must be a ConstraintLayout and which exposes no
 * child views, so the holder keeps only the root. Callers either inflate the layout through
 * inflate, which then passes the new view to bind, or hand an already inflated view straight to
 * bind.
 */
package com.elsavio.skoopsignage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elsavio.skoopsignage.R;

public final class ContentAdLoopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentAdLoopBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAdLoopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentAdLoopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout's own root rather than
    // the parent, which is what bind needs. When attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.content_ad_loop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAdLoopBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view's top element is not a ConstraintLayout.
    return new ContentAdLoopBinding((ConstraintLayout) rootView);
  }
}
