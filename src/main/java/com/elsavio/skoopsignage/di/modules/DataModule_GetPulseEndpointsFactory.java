/*
 * Makes PulseEndpoints injectable; module and retrofitProvider are fixed at construction and never
 * reassigned, so every get reuses the same module and provider.
 */
package com.elsavio.skoopsignage.di.modules;

import com.elsavio.skoopsignage.network.rest.PulseEndpoints;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Serves PulseEndpoints through DataModule.getPulseEndpoints, using the Retrofit instance from
 * retrofitProvider.
 */
public final class DataModule_GetPulseEndpointsFactory implements Factory<PulseEndpoints> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetPulseEndpointsFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PulseEndpoints get() {
    // The provider runs first: if it throws, the module method is never reached.
    return getPulseEndpoints(module, retrofitProvider.get());
  }

  public static DataModule_GetPulseEndpointsFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetPulseEndpointsFactory(module, retrofitProvider);
  }

  /**
   * Static so it can be used without a factory instance; rejects a null from the module with
   * NullPointerException carrying the message below.
   */
  public static PulseEndpoints getPulseEndpoints(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getPulseEndpoints(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
