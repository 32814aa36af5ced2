/*
 * A RequestOptions subclass whose apply merges another options object into this one and keeps the
 * GlideOptions return type.
 */
package com.elsavio.skoopsignage.di.modules;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions whose apply keeps the GlideOptions type, for GlideRequests.setRequestOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    // The cast relies on super.apply returning this same object, so the result is this
    // GlideOptions.
    return (GlideOptions) super.apply(options);
  }
}
