/*
 * Supplies the Retrofit client from RetrofitModule's getPublicRetrofitClient, calling the module
 * method on every get with no caching here. A null result throws at once with the given message
 * instead of being passed on to whoever asked for the client.
 */
package com.elsavio.skoopsignage.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class RetrofitModule_GetPublicRetrofitClientFactory implements Factory<Retrofit> {
  private final RetrofitModule module;

  public RetrofitModule_GetPublicRetrofitClientFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return getPublicRetrofitClient(module);
  }

  public static RetrofitModule_GetPublicRetrofitClientFactory create(RetrofitModule module) {
    return new RetrofitModule_GetPublicRetrofitClientFactory(module);
  }

  public static Retrofit getPublicRetrofitClient(RetrofitModule instance) {
    return Preconditions.checkNotNull(instance.getPublicRetrofitClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
