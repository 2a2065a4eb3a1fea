/*
 * Dagger members injector for MusicNotificationManagerImplV21. It sets the @Inject preferences
 * field from a Provider, calling the provider once for each injected instance.
 */
package com.inqbarna.splyce.notification;

import com.inqbarna.splyce.preferences.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MusicNotificationManagerImplV21_MembersInjector implements MembersInjector<MusicNotificationManagerImplV21> {
  // Asked once per injectMembers call.
  private final Provider<Preferences> preferencesProvider;

  public MusicNotificationManagerImplV21_MembersInjector(
      Provider<Preferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<MusicNotificationManagerImplV21> create(
      Provider<Preferences> preferencesProvider) {
    return new MusicNotificationManagerImplV21_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(MusicNotificationManagerImplV21 instance) {
    injectPreferences(instance, preferencesProvider.get());
  }

  // Assigns the field directly, so it must stay visible at package level or wider for this to
  // compile.
  public static void injectPreferences(MusicNotificationManagerImplV21 instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }
}
