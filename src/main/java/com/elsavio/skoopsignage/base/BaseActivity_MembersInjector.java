/*
 * Dagger member injector for BaseActivity. It holds a provider of JalvariaConfigurationHelper and,
 * on injectMembers, asks that provider once and writes the result into the activity's
 * jalvariaConfiguration field. The static injectJalvariaConfiguration lets a caller set the field
 * from an instance it already has.
 */
package com.elsavio.skoopsignage.base;

import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the configuration field that every BaseActivity shares.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Read on every injectMembers; whether the same helper comes back each time depends on this
   * provider's binding.
   */
  private final Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider;

  public BaseActivity_MembersInjector(
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider) {
    this.jalvariaConfigurationProvider = jalvariaConfigurationProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider) {
    return new BaseActivity_MembersInjector(jalvariaConfigurationProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectJalvariaConfiguration(instance, jalvariaConfigurationProvider.get());
  }

  public static void injectJalvariaConfiguration(BaseActivity instance,
      JalvariaConfigurationHelper jalvariaConfiguration) {
    // The field is written directly, so it cannot be private; a null argument is stored as is.
    instance.jalvariaConfiguration = jalvariaConfiguration;
  }
}
