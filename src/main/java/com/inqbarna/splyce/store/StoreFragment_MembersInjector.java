/*
 * Fills StoreFragment's injected fields: injectMembers first sets the Android injector through the
 * DaggerFragment injector, then sets preferences from its provider. Each provider is queried on
 * every injection, so whether the same Preferences instance is reused depends on how that provider
 * is scoped.
 */
package com.inqbarna.splyce.store;

import com.inqbarna.splyce.preferences.Preferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class StoreFragment_MembersInjector implements MembersInjector<StoreFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Preferences> preferencesProvider;

  public StoreFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Preferences> preferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<StoreFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Preferences> preferencesProvider) {
    return new StoreFragment_MembersInjector(androidInjectorProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(StoreFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * Assigns the field directly, which requires StoreFragment.preferences to stay non-private and
   * in the same package.
   */
  public static void injectPreferences(StoreFragment instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
