/*
 * Supplies ScreenCodeEndpoints to the injection graph from DataModule, using a Retrofit taken from
 * retrofitProvider on each request; null results are rejected with NullPointerException.
 */
package com.elsavio.skoopsignage.di.modules;

import com.elsavio.skoopsignage.network.rest.ScreenCodeEndpoints;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetScreenCodeEndpointsFactory implements Factory<ScreenCodeEndpoints> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetScreenCodeEndpointsFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ScreenCodeEndpoints get() {
    return getScreenCodeEndpoints(module, retrofitProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; both keep the given module and provider
   * without checking them for null.
   */
  public static DataModule_GetScreenCodeEndpointsFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetScreenCodeEndpointsFactory(module, retrofitProvider);
  }

  /**
   * Can be called directly with a ready Retrofit, bypassing the provider.
   */
  public static ScreenCodeEndpoints getScreenCodeEndpoints(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getScreenCodeEndpoints(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
