/*
 * Supplies ScreensEndpoints to the injection graph: DataModule.getScreensEndpoints receives a
 * Retrofit from retrofitProvider and must not return null.
 */
package com.elsavio.skoopsignage.di.modules;

import com.elsavio.skoopsignage.network.rest.ScreensEndpoints;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetScreensEndpointsFactory implements Factory<ScreensEndpoints> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetScreensEndpointsFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ScreensEndpoints get() {
    // Resolves Retrofit at call time rather than at construction, so building this factory does
    // not force Retrofit to be created.
    return getScreensEndpoints(module, retrofitProvider.get());
  }

  public static DataModule_GetScreensEndpointsFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetScreensEndpointsFactory(module, retrofitProvider);
  }

  /**
   * A null from the module raises NullPointerException with the message below.
   */
  public static ScreensEndpoints getScreensEndpoints(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getScreensEndpoints(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
