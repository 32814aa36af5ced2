/*
 * Supplies the reporting Retrofit client by calling RetrofitModule's
 * getPublicRetrofitClientForReporting on every get, with no caching here. The static method can be
 * called without a factory instance. It throws at once if the module method returns null rather
 * than letting null reach a caller.
 */
package com.elsavio.skoopsignage.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class RetrofitModule_GetPublicRetrofitClientForReportingFactory implements Factory<Retrofit> {
  private final RetrofitModule module;

  public RetrofitModule_GetPublicRetrofitClientForReportingFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return getPublicRetrofitClientForReporting(module);
  }

  public static RetrofitModule_GetPublicRetrofitClientForReportingFactory create(
      RetrofitModule module) {
    return new RetrofitModule_GetPublicRetrofitClientForReportingFactory(module);
  }

  public static Retrofit getPublicRetrofitClientForReporting(RetrofitModule instance) {
    return Preconditions.checkNotNull(instance.getPublicRetrofitClientForReporting(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
