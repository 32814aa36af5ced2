/*
 * Supplies PlaylistEndpoints to the injection graph by passing a Retrofit, obtained from
 * retrofitProvider, to DataModule.getPlaylistEndpoints; a null result raises NullPointerException.
 */
package com.elsavio.skoopsignage.di.modules;

import com.elsavio.skoopsignage.network.rest.PlaylistEndpoints;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetPlaylistEndpointsFactory implements Factory<PlaylistEndpoints> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetPlaylistEndpointsFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlaylistEndpoints get() {
    // The Retrofit is fetched anew on each get, so this factory adds no caching of its own; an
    // exception from the provider propagates unchanged.
    return getPlaylistEndpoints(module, retrofitProvider.get());
  }

  public static DataModule_GetPlaylistEndpointsFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetPlaylistEndpointsFactory(module, retrofitProvider);
  }

  /**
   * Lets callers that already hold a Retrofit skip the provider.
   */
  public static PlaylistEndpoints getPlaylistEndpoints(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getPlaylistEndpoints(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
