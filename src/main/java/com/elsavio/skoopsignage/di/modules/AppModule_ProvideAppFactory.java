/*
 * Supplies the AndroidApp held by AppModule to the injection graph: get and provideApp both call
 * AppModule.provideApp and reject a null result.
 */
package com.elsavio.skoopsignage.di.modules;

import com.elsavio.skoopsignage.AndroidApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppFactory implements Factory<AndroidApp> {
  private final AppModule module;

  public AppModule_ProvideAppFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AndroidApp get() {
    return provideApp(module);
  }

  public static AppModule_ProvideAppFactory create(AppModule module) {
    return new AppModule_ProvideAppFactory(module);
  }

  /**
   * Throws NullPointerException with the message below when the module returns null.
   */
  public static AndroidApp provideApp(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
