/*
 * Dagger factory that turns the SharedPreferences from preferencesProvider into a
 * JalvariaConfigurationHelper. get() fetches the preferences and hands them to newInstance. create
 * only wraps a provider, and newInstance builds a helper from preferences already in hand.
 */
package com.elsavio.skoopsignage.classes.configuration;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds JalvariaConfigurationHelper from the app's preferences; the component keeps one.
 */
public final class JalvariaConfigurationHelper_Factory implements Factory<JalvariaConfigurationHelper> {
  private final Provider<SharedPreferences> preferencesProvider;

  public JalvariaConfigurationHelper_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public JalvariaConfigurationHelper get() {
    // Each call builds a new helper, and this class caches nothing.
    return newInstance(preferencesProvider.get());
  }

  public static JalvariaConfigurationHelper_Factory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new JalvariaConfigurationHelper_Factory(preferencesProvider);
  }

  public static JalvariaConfigurationHelper newInstance(SharedPreferences preferences) {
    return new JalvariaConfigurationHelper(preferences);
  }
}
