/*
 * Binds the web_ad_fragment layout, a FrameLayout root holding a WebView and an ImageView named
 * wifiDisconnectedView, both required and exposed as public fields. bind finds each child in turn
 * and throws on the first one missing. Otherwise it returns a holder whose fields are never null.
 */
package com.elsavio.skoopsignage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elsavio.skoopsignage.R;

public final class WebAdFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ImageView wifiDisconnectedView;

  private WebAdFragmentBinding(@NonNull FrameLayout rootView, @NonNull WebView webView,
      @NonNull ImageView wifiDisconnectedView) {
    this.rootView = rootView;
    this.webView = webView;
    this.wifiDisconnectedView = wifiDisconnectedView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebAdFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebAdFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind gets its own root. Attaching then happens through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.web_ad_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebAdFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // webView is checked before wifiDisconnectedView. If both are absent, id still holds
    // R.id.webView when the block is left, so only that view is named in the exception.
    missingId: {
      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.wifiDisconnectedView;
      ImageView wifiDisconnectedView = rootView.findViewById(id);
      if (wifiDisconnectedView == null) {
        break missingId;
      }

      // Both children were found; the root cast throws ClassCastException if the top element is
      // not a FrameLayout.
      return new WebAdFragmentBinding((FrameLayout) rootView, webView, wifiDisconnectedView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
