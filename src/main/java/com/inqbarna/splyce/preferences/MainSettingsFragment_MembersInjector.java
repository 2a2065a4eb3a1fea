/*
 * Dagger members injector for MainSettingsFragment. injectMembers takes a Preferences from the
 * provider on every call and writes it straight into the fragment's field. This works only because
 * that field is not private and this class is in the same package.
 */
package com.inqbarna.splyce.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainSettingsFragment_MembersInjector
    implements MembersInjector<MainSettingsFragment> {
  private final Provider<Preferences> preferencesProvider;

  public MainSettingsFragment_MembersInjector(Provider<Preferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<MainSettingsFragment> create(
      Provider<Preferences> preferencesProvider) {
    return new MainSettingsFragment_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(MainSettingsFragment instance) {
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPreferences(MainSettingsFragment instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
