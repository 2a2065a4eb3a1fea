/*
 * Fills the four injected dependencies of MusicChooserActivity from providers. injectMembers asks
 * each provider for a value on every call. It sets the color swatches through FancyActivity's
 * injector first, then the three fields declared in MusicChooserActivity. The static inject
 * methods assign those package-private fields directly, so they can also be used alone.
 */
package com.inqbarna.splyce.menuchooser;

import com.inqbarna.splyce.FancyActivity_MembersInjector;
import com.inqbarna.splyce.dagger.AppThreading;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.ColorSwatches;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MusicChooserActivity_MembersInjector
    implements MembersInjector<MusicChooserActivity> {
  /**
   * Supplies the field declared in FancyActivity, which this class only passes on.
   */
  private final Provider<ColorSwatches> colorSwatchesProvider;

  private final Provider<DataFactory> dataFactoryProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<AppThreading> appThreadingProvider;

  public MusicChooserActivity_MembersInjector(Provider<ColorSwatches> colorSwatchesProvider,
      Provider<DataFactory> dataFactoryProvider, Provider<Preferences> preferencesProvider,
      Provider<AppThreading> appThreadingProvider) {
    this.colorSwatchesProvider = colorSwatchesProvider;
    this.dataFactoryProvider = dataFactoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.appThreadingProvider = appThreadingProvider;
  }

  /**
   * Same as calling the constructor with the four providers.
   */
  public static MembersInjector<MusicChooserActivity> create(
      Provider<ColorSwatches> colorSwatchesProvider, Provider<DataFactory> dataFactoryProvider,
      Provider<Preferences> preferencesProvider, Provider<AppThreading> appThreadingProvider) {
    return new MusicChooserActivity_MembersInjector(colorSwatchesProvider, dataFactoryProvider, preferencesProvider, appThreadingProvider);
  }

  @Override
  public void injectMembers(MusicChooserActivity instance) {
    FancyActivity_MembersInjector.injectColorSwatches(instance, colorSwatchesProvider.get());
    injectDataFactory(instance, dataFactoryProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectAppThreading(instance, appThreadingProvider.get());
  }

  public static void injectDataFactory(MusicChooserActivity instance, DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }

  public static void injectPreferences(MusicChooserActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectAppThreading(MusicChooserActivity instance, AppThreading appThreading) {
    instance.appThreading = appThreading;
  }
}
