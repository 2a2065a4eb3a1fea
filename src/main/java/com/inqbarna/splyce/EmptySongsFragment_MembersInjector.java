/*
 * Dagger members injector for EmptySongsFragment that holds one provider per injected dependency.
 * injectMembers takes a value from each provider and writes it into the fragment. The static
 * inject methods assign a single field directly, so the fragment's injected fields must stay
 * visible within this package.
 */
package com.inqbarna.splyce;

import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.preferences.Preferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class EmptySongsFragment_MembersInjector implements MembersInjector<EmptySongsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<DataFactory> dataFactoryProvider;

  public EmptySongsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Preferences> preferencesProvider,
      Provider<DataFactory> dataFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.preferencesProvider = preferencesProvider;
    this.dataFactoryProvider = dataFactoryProvider;
  }

  public static MembersInjector<EmptySongsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Preferences> preferencesProvider,
      Provider<DataFactory> dataFactoryProvider) {
    return new EmptySongsFragment_MembersInjector(androidInjectorProvider, preferencesProvider, dataFactoryProvider);
  }

  @Override
  public void injectMembers(EmptySongsFragment instance) {
    // The base DaggerFragment's injector is set first, then the fragment's own fields. Each get()
    // returns a new or shared instance depending on how the binding is scoped in the component.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectDataFactory(instance, dataFactoryProvider.get());
  }

  public static void injectPreferences(EmptySongsFragment instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectDataFactory(EmptySongsFragment instance, DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }
}
