/*
 * Supplies a LoadPlaylistDialog's injected fields. injectMembers sets the Android injector on the
 * DaggerDialogFragment base first, then the Preferences that a confirmed load writes to. The
 * providers are kept and queried on every injectMembers call, so each dialog instance gets
 * whatever the providers return at that moment.
 */
package com.inqbarna.splyce.dialogs;

import com.inqbarna.splyce.preferences.Preferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;

import javax.inject.Provider;

public final class LoadPlaylistDialog_MembersInjector implements MembersInjector<LoadPlaylistDialog> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Preferences> preferencesProvider;

  public LoadPlaylistDialog_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Preferences> preferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Static factory with the same argument order as the constructor.
   */
  public static MembersInjector<LoadPlaylistDialog> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Preferences> preferencesProvider) {
    return new LoadPlaylistDialog_MembersInjector(androidInjectorProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(LoadPlaylistDialog instance) {
    DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * Writes the package-visible field directly, so the dialog's preferences field must stay
   * non-private.
   */
  public static void injectPreferences(LoadPlaylistDialog instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
