/*
 * Supplies SharedPreferences from an AppModule to the injection graph. The factory keeps no result
 * of its own, so each get calls the module method again; whether the same preferences object comes
 * back depends on AppModule.
 */
package com.elsavio.skoopsignage.di.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidePreferences$jalvariaSignageApp_GenericProductionReleaseFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  public AppModule_ProvidePreferences$jalvariaSignageApp_GenericProductionReleaseFactory(
      AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return providePreferences$jalvariaSignageApp_GenericProductionRelease(module);
  }

  public static AppModule_ProvidePreferences$jalvariaSignageApp_GenericProductionReleaseFactory create(
      AppModule module) {
    return new AppModule_ProvidePreferences$jalvariaSignageApp_GenericProductionReleaseFactory(module);
  }

  /**
   * Fails fast with NullPointerException when the module returns null, since the binding is
   * declared non-nullable.
   */
  public static SharedPreferences providePreferences$jalvariaSignageApp_GenericProductionRelease(
      AppModule instance) {
    return Preconditions.checkNotNull(instance.providePreferences$jalvariaSignageApp_GenericProductionRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
