/*
 * Fills the fragment's two injected fields from Dagger providers: injectMembers takes one instance
 * from each provider and passes it to a static setter that writes the package-visible field
 * directly. The fields must be filled before onCreatePreferences, which reads preferences.
 */
package com.inqbarna.splyce.preferences;

import com.inqbarna.splyce.philipshue.HueLightingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VisualBeatSettingsFragment_MembersInjector
    implements MembersInjector<VisualBeatSettingsFragment> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<HueLightingManager> hueLightingManagerProvider;

  public VisualBeatSettingsFragment_MembersInjector(Provider<Preferences> preferencesProvider,
      Provider<HueLightingManager> hueLightingManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.hueLightingManagerProvider = hueLightingManagerProvider;
  }

  public static MembersInjector<VisualBeatSettingsFragment> create(
      Provider<Preferences> preferencesProvider,
      Provider<HueLightingManager> hueLightingManagerProvider) {
    return new VisualBeatSettingsFragment_MembersInjector(preferencesProvider, hueLightingManagerProvider);
  }

  /**
   * Each call asks the providers again, so whether instances are shared depends on how the
   * providers are scoped.
   */
  @Override
  public void injectMembers(VisualBeatSettingsFragment instance) {
    injectPreferences(instance, preferencesProvider.get());
    injectHueLightingManager(instance, hueLightingManagerProvider.get());
  }

  /**
   * Static, so a field can be set without an injector instance.
   */
  public static void injectPreferences(VisualBeatSettingsFragment instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectHueLightingManager(VisualBeatSettingsFragment instance,
      HueLightingManager hueLightingManager) {
    instance.hueLightingManager = hueLightingManager;
  }
}
