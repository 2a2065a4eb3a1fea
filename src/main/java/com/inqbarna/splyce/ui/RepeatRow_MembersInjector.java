/*
 * Fills a RepeatRow's Preferences field. Each call to injectMembers fetches an instance from the
 * provider and assigns it through injectPreferences, which writes the package-visible field
 * directly, so the row needs no setter.
 */
package com.inqbarna.splyce.ui;

import com.inqbarna.splyce.preferences.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepeatRow_MembersInjector implements MembersInjector<RepeatRow> {
  private final Provider<Preferences> preferencesProvider;

  public RepeatRow_MembersInjector(Provider<Preferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<RepeatRow> create(Provider<Preferences> preferencesProvider) {
    return new RepeatRow_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(RepeatRow instance) {
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPreferences(RepeatRow instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
