package com.elsavio.skoopsignage.di.modules;

import com.elsavio.skoopsignage.network.rest.PulseEndpoints;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Serves PulseEndpoints through DataModule.getDashboardService, using the Retrofit instance from
 * retrofitProvider.
 */
public final class DataModule_GetDashboardServiceFactory implements Factory<PulseEndpoints> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetDashboardServiceFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PulseEndpoints get() {
    // Retrofit is fetched before the module runs, on every get(). This factory caches neither the
    // Retrofit instance nor the endpoints.
    return getDashboardService(module, retrofitProvider.get());
  }

  public static DataModule_GetDashboardServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetDashboardServiceFactory(module, retrofitProvider);
  }

  /**
   * A null return throws NullPointerException with the message below.
   */
  public static PulseEndpoints getDashboardService(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getDashboardService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
