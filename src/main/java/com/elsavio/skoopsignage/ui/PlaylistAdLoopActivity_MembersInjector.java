/*
 * Fills a PlaylistAdLoopActivity's injected fields: the configuration helper through
 * BaseActivity's injector, then the view model factory through this class's static method. Each
 * injectMembers call asks both providers again, so whether the activity shares instances with
 * others depends on how the providers are scoped.
 */
package com.elsavio.skoopsignage.ui;

import com.elsavio.skoopsignage.base.BaseActivity_MembersInjector;
import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper;
import com.elsavio.skoopsignage.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaylistAdLoopActivity_MembersInjector implements MembersInjector<PlaylistAdLoopActivity> {
  private final Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider;

  private final Provider<ViewModelFactory> vmFactoryProvider;

  public PlaylistAdLoopActivity_MembersInjector(
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider,
      Provider<ViewModelFactory> vmFactoryProvider) {
    this.jalvariaConfigurationProvider = jalvariaConfigurationProvider;
    this.vmFactoryProvider = vmFactoryProvider;
  }

  public static MembersInjector<PlaylistAdLoopActivity> create(
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider,
      Provider<ViewModelFactory> vmFactoryProvider) {
    return new PlaylistAdLoopActivity_MembersInjector(jalvariaConfigurationProvider, vmFactoryProvider);
  }

  @Override
  public void injectMembers(PlaylistAdLoopActivity instance) {
    // The inherited field is set first, followed by the activity's own field.
    BaseActivity_MembersInjector.injectJalvariaConfiguration(instance, jalvariaConfigurationProvider.get());
    injectVmFactory(instance, vmFactoryProvider.get());
  }

  /**
   * Writes the field directly, so vmFactory must stay visible from this package; the method can be
   * called alone to set just this field.
   */
  public static void injectVmFactory(PlaylistAdLoopActivity instance, ViewModelFactory vmFactory) {
    instance.vmFactory = vmFactory;
  }
}
