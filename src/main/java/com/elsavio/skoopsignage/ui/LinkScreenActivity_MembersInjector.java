/*
 * Fills a LinkScreenActivity's injected fields: the configuration helper goes through
 * BaseActivity's injector and the view model factory through this class's static method. Both
 * values are requested from their providers afresh on every injectMembers call, so sharing depends
 * on provider scoping.
 */
package com.elsavio.skoopsignage.ui;

import com.elsavio.skoopsignage.base.BaseActivity_MembersInjector;
import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper;
import com.elsavio.skoopsignage.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinkScreenActivity_MembersInjector implements MembersInjector<LinkScreenActivity> {
  private final Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider;

  private final Provider<ViewModelFactory> vmFactoryProvider;

  public LinkScreenActivity_MembersInjector(
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider,
      Provider<ViewModelFactory> vmFactoryProvider) {
    this.jalvariaConfigurationProvider = jalvariaConfigurationProvider;
    this.vmFactoryProvider = vmFactoryProvider;
  }

  public static MembersInjector<LinkScreenActivity> create(
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider,
      Provider<ViewModelFactory> vmFactoryProvider) {
    return new LinkScreenActivity_MembersInjector(jalvariaConfigurationProvider, vmFactoryProvider);
  }

  @Override
  public void injectMembers(LinkScreenActivity instance) {
    // The inherited field is set before the activity's own field.
    BaseActivity_MembersInjector.injectJalvariaConfiguration(instance, jalvariaConfigurationProvider.get());
    injectVmFactory(instance, vmFactoryProvider.get());
  }

  /**
   * Assigns the field directly, so vmFactory must stay reachable from this package; the static
   * form lets the field be set without building an injector.
   */
  public static void injectVmFactory(LinkScreenActivity instance, ViewModelFactory vmFactory) {
    instance.vmFactory = vmFactory;
  }
}
