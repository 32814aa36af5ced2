/*
 * Fills a MainActivity's injected fields, setting the configuration helper through BaseActivity's
 * injector. Unlike the other activity injectors in this package, it hands over an AdsViewModel
 * itself rather than a ViewModelFactory, requesting it from the provider on each injectMembers
 * call.
 */
package com.elsavio.skoopsignage.ui;

import com.elsavio.skoopsignage.base.BaseActivity_MembersInjector;
import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider;

  private final Provider<com.elsavio.skoopsignage.ui.AdsViewModel> viewModelProvider;

  public MainActivity_MembersInjector(
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider,
      Provider<com.elsavio.skoopsignage.ui.AdsViewModel> viewModelProvider) {
    this.jalvariaConfigurationProvider = jalvariaConfigurationProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider,
      Provider<com.elsavio.skoopsignage.ui.AdsViewModel> viewModelProvider) {
    return new MainActivity_MembersInjector(jalvariaConfigurationProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    BaseActivity_MembersInjector.injectJalvariaConfiguration(instance, jalvariaConfigurationProvider.get());
    // Whether this is a new view model each time depends on the provider; the factory behind it
    // builds a new one per get.
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Assigns the field directly, so viewModel must stay visible from this package.
   */
  public static void injectViewModel(MainActivity instance,
      com.elsavio.skoopsignage.ui.AdsViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
