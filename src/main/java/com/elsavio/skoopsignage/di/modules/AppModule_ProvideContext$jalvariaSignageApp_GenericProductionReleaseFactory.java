/*
 * Supplies the Context from an AppModule to the injection graph; get forwards to the static
 * method, which calls the module afresh on each use and turns a null result into an exception.
 */
package com.elsavio.skoopsignage.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideContext$jalvariaSignageApp_GenericProductionReleaseFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvideContext$jalvariaSignageApp_GenericProductionReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext$jalvariaSignageApp_GenericProductionRelease(module);
  }

  public static AppModule_ProvideContext$jalvariaSignageApp_GenericProductionReleaseFactory create(
      AppModule module) {
    return new AppModule_ProvideContext$jalvariaSignageApp_GenericProductionReleaseFactory(module);
  }

  /**
   * Callable without a factory instance; a null Context from the module raises
   * NullPointerException here rather than later at the injection site.
   */
  public static Context provideContext$jalvariaSignageApp_GenericProductionRelease(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideContext$jalvariaSignageApp_GenericProductionRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
