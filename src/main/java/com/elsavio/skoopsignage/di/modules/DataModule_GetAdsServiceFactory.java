/*
 * Binds AdsService in the injection graph, with the Retrofit dependency resolved lazily through a
 * provider instead of being held directly.
 */
package com.elsavio.skoopsignage.di.modules;

import com.elsavio.skoopsignage.network.rest.AdsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Serves AdsService through DataModule.getAdsService, which builds it from the Retrofit instance
 * that retrofitProvider supplies.
 */
public final class DataModule_GetAdsServiceFactory implements Factory<AdsService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetAdsServiceFactory(DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AdsService get() {
    // Asks retrofitProvider for a Retrofit on every call before building the service, so any
    // scoping of Retrofit is decided by that provider, not by this factory.
    return getAdsService(module, retrofitProvider.get());
  }

  public static DataModule_GetAdsServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetAdsServiceFactory(module, retrofitProvider);
  }

  /**
   * A null from the module becomes a NullPointerException.
   */
  public static AdsService getAdsService(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getAdsService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
