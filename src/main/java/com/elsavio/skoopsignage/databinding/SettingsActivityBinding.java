/*
 * Binds the settings_activity layout, a LinearLayout root holding two buttons, a RotateLayout, a
 * TextView and a FrameLayout, each exposed as a public field. bind looks the five children up one
 * by one and builds the holder only when all are present. Otherwise it throws, naming the first id
 * it could not find.
 */
package com.elsavio.skoopsignage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elsavio.skoopsignage.R;
import com.github.rongi.rotate_layout.layout.RotateLayout;

public final class SettingsActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final Button btnUnlink;

  @NonNull
  public final RotateLayout main;

  @NonNull
  public final TextView screenCode;

  @NonNull
  public final FrameLayout settings;

  private SettingsActivityBinding(@NonNull LinearLayout rootView, @NonNull Button btnRefresh,
      @NonNull Button btnUnlink, @NonNull RotateLayout main, @NonNull TextView screenCode,
      @NonNull FrameLayout settings) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.btnUnlink = btnUnlink;
    this.main = main;
    this.screenCode = screenCode;
    this.settings = settings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is inflated unattached so it, and not the parent, is what bind gets.
    // Attaching is then done by hand when requested.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order and the first null breaks out, so only the first missing id is
    // reported. If btnUnlink and settings were both absent, id would still be R.id.btnUnlink at
    // the throw, and only that id would be named.
    missingId: {
      id = R.id.btnRefresh;
      Button btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnUnlink;
      Button btnUnlink = rootView.findViewById(id);
      if (btnUnlink == null) {
        break missingId;
      }

      id = R.id.main;
      RotateLayout main = rootView.findViewById(id);
      if (main == null) {
        break missingId;
      }

      // The field is named screenCode, but the layout id is screen_code. An error message for this
      // view therefore shows the resource name screen_code.
      id = R.id.screen_code;
      TextView screenCode = rootView.findViewById(id);
      if (screenCode == null) {
        break missingId;
      }

      id = R.id.settings;
      FrameLayout settings = rootView.findViewById(id);
      if (settings == null) {
        break missingId;
      }

      // Every child was found by this point; the cast still throws ClassCastException if the
      // layout's top element is not a LinearLayout.
      return new SettingsActivityBinding((LinearLayout) rootView, btnRefresh, btnUnlink, main,
          screenCode, settings);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
