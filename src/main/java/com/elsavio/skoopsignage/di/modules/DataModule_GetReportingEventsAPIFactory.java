/*
 * Supplies ReportingEventsAPI to the injection graph: get pulls a Retrofit from retrofitProvider
 * and hands it to DataModule.getReportingEventsAPI, refusing a null result.
 */
package com.elsavio.skoopsignage.di.modules;

import com.elsavio.skoopsignage.network.rest.ReportingEventsAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Holds no cached instance, so each get yields whatever the module returns for a fresh provider
 * call.
 */
public final class DataModule_GetReportingEventsAPIFactory implements Factory<ReportingEventsAPI> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetReportingEventsAPIFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReportingEventsAPI get() {
    return getReportingEventsAPI(module, retrofitProvider.get());
  }

  public static DataModule_GetReportingEventsAPIFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetReportingEventsAPIFactory(module, retrofitProvider);
  }

  /**
   * Throws NullPointerException instead of returning null, keeping the non-null contract of the
   * binding.
   */
  public static ReportingEventsAPI getReportingEventsAPI(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getReportingEventsAPI(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
