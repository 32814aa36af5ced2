/*
 * Fills the injected fields of an AdLoopActivity: the configuration helper through BaseActivity's
 * injector and the view model factory through this class's own static method. Each injectMembers
 * call pulls a value from each provider, so whether instances are shared depends on how those
 * providers are scoped.
 */
package com.elsavio.skoopsignage.ui;

import com.elsavio.skoopsignage.base.BaseActivity_MembersInjector;
import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper;
import com.elsavio.skoopsignage.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdLoopActivity_MembersInjector implements MembersInjector<AdLoopActivity> {
  private final Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider;

  private final Provider<ViewModelFactory> vmFactoryProvider;

  public AdLoopActivity_MembersInjector(
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider,
      Provider<ViewModelFactory> vmFactoryProvider) {
    this.jalvariaConfigurationProvider = jalvariaConfigurationProvider;
    this.vmFactoryProvider = vmFactoryProvider;
  }

  public static MembersInjector<AdLoopActivity> create(
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider,
      Provider<ViewModelFactory> vmFactoryProvider) {
    return new AdLoopActivity_MembersInjector(jalvariaConfigurationProvider, vmFactoryProvider);
  }

  @Override
  public void injectMembers(AdLoopActivity instance) {
    // The base class field is set first, then the activity's own field.
    BaseActivity_MembersInjector.injectJalvariaConfiguration(instance, jalvariaConfigurationProvider.get());
    injectVmFactory(instance, vmFactoryProvider.get());
  }

  /**
   * Writes the field directly, so vmFactory must stay visible from this package.
   */
  public static void injectVmFactory(AdLoopActivity instance, ViewModelFactory vmFactory) {
    instance.vmFactory = vmFactory;
  }
}
