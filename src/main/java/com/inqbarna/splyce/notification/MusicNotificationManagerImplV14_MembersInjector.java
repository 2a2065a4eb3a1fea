/*
 * Dagger members injector for MusicNotificationManagerImplV14. It sets the @Inject preferences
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
public final class MusicNotificationManagerImplV14_MembersInjector implements MembersInjector<MusicNotificationManagerImplV14> {
  // Asked once per injectMembers call.
  private final Provider<Preferences> preferencesProvider;

  public MusicNotificationManagerImplV14_MembersInjector(
      Provider<Preferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<MusicNotificationManagerImplV14> create(
      Provider<Preferences> preferencesProvider) {
    return new MusicNotificationManagerImplV14_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(MusicNotificationManagerImplV14 instance) {
    injectPreferences(instance, preferencesProvider.get());
  }

  // Assigns the field directly, so it must stay visible at package level or wider for this to
  // compile.
  public static void injectPreferences(MusicNotificationManagerImplV14 instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }
}
