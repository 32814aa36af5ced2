/*
 * Binds the loading_fragment layout, whose root must be a ConstraintLayout and which exposes no
 * child views, so the holder keeps only the root. The inflate overloads create the view and pass
 * it to bind, and bind can also wrap a view inflated elsewhere.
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

public final class LoadingFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private LoadingFragmentBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the layout root rather than the parent. If attachToParent
    // is true, parent must not be null, since addView is then called on it.
    View root = inflater.inflate(R.layout.loading_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingFragmentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with ClassCastException.
    return new LoadingFragmentBinding((ConstraintLayout) rootView);
  }
}
