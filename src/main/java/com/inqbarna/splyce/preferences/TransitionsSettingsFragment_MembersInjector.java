/*
 * Dagger members injector for TransitionsSettingsFragment. injectMembers takes a value from the
 * Provider on each call and passes it to the static injectPreferences, which writes the fragment's
 * package-visible preferences field directly.
 */
package com.inqbarna.splyce.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransitionsSettingsFragment_MembersInjector implements MembersInjector<TransitionsSettingsFragment> {
  private final Provider<Preferences> preferencesProvider;

  public TransitionsSettingsFragment_MembersInjector(Provider<Preferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<TransitionsSettingsFragment> create(
      Provider<Preferences> preferencesProvider) {
    return new TransitionsSettingsFragment_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(TransitionsSettingsFragment instance) {
    // get() is called once per injection, so whether fragments share one Preferences depends on
    // how the provider is scoped.
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPreferences(TransitionsSettingsFragment instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }
}
