/*
 * Fills a SplashActivity's view model factory and configuration helper fields, each from its own
 * provider on every injectMembers call. Unlike the other activity injectors in this package, both
 * fields are set through this class's own static methods rather than BaseActivity's injector, and
 * the factory is set before the configuration helper.
 */
package com.elsavio.skoopsignage.ui;

import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper;
import com.elsavio.skoopsignage.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<ViewModelFactory> vmFactoryProvider;

  private final Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider;

  public SplashActivity_MembersInjector(Provider<ViewModelFactory> vmFactoryProvider,
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider) {
    this.vmFactoryProvider = vmFactoryProvider;
    this.jalvariaConfigurationProvider = jalvariaConfigurationProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<ViewModelFactory> vmFactoryProvider,
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider) {
    return new SplashActivity_MembersInjector(vmFactoryProvider, jalvariaConfigurationProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The factory is set first here, the reverse of the order the other injectors use.
    injectVmFactory(instance, vmFactoryProvider.get());
    injectJalvariaConfiguration(instance, jalvariaConfigurationProvider.get());
  }

  /**
   * Assigns the field directly, so vmFactory must stay visible from this package; the static form
   * sets this one field without an injector instance.
   */
  public static void injectVmFactory(SplashActivity instance, ViewModelFactory vmFactory) {
    instance.vmFactory = vmFactory;
  }

  public static void injectJalvariaConfiguration(SplashActivity instance,
      JalvariaConfigurationHelper jalvariaConfiguration) {
    // Written directly, so jalvariaConfiguration must stay visible from this package.
    instance.jalvariaConfiguration = jalvariaConfiguration;
  }
}
