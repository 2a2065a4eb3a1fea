/*
 * Fills the injected fields of a SavePlaylistDialog: it first sets the Android injector on the
 * DaggerDialogFragment base, then the event bus, the DataFactory and the Preferences.
 * injectMembers queries every provider on each call. The DataFactory must be in place before the
 * dialog's onCreate, which asks it for all playlists, and the bus and Preferences before a name is
 * confirmed.
 */
package com.inqbarna.splyce.dialogs;

import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.preferences.Preferences;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;

import javax.inject.Provider;

public final class SavePlaylistDialog_MembersInjector implements MembersInjector<SavePlaylistDialog> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Bus> busProvider;

  private final Provider<DataFactory> dataFactoryProvider;

  private final Provider<Preferences> preferencesProvider;

  /**
   * Providers are stored, not resolved; nothing is fetched until injectMembers runs.
   */
  public SavePlaylistDialog_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider, Provider<DataFactory> dataFactoryProvider,
      Provider<Preferences> preferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.busProvider = busProvider;
    this.dataFactoryProvider = dataFactoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Static factory with the same argument order as the constructor.
   */
  public static MembersInjector<SavePlaylistDialog> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider, Provider<DataFactory> dataFactoryProvider,
      Provider<Preferences> preferencesProvider) {
    return new SavePlaylistDialog_MembersInjector(androidInjectorProvider, busProvider, dataFactoryProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(SavePlaylistDialog instance) {
    // The base-class injector goes first, the same order the other dialogs' injectors use.
    DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectBus(instance, busProvider.get());
    injectDataFactory(instance, dataFactoryProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * Like the two setters below, this assigns a package-visible field of the dialog directly, so
   * these fields cannot be private. Each setter can also be called alone to set a single
   * dependency.
   */
  public static void injectBus(SavePlaylistDialog instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectDataFactory(SavePlaylistDialog instance, DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }

  public static void injectPreferences(SavePlaylistDialog instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
