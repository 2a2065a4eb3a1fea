/*
 * Builds MixerController instances for dependency injection from six providers, one for each
 * constructor argument. The constructor and create only store the providers, so no dependency is
 * resolved until get is called. get then pulls one value from each provider and hands them to
 * newInstance, which calls the MixerController constructor directly.
 */
package com.inqbarna.splyce.music;

import android.app.Application;

import com.inqbarna.splyce.dagger.AppThreading;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.ColorSwatches;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MixerController_Factory implements Factory<MixerController> {
  private final Provider<DataFactory> dataFactoryProvider;

  private final Provider<Bus> busProvider;

  private final Provider<Application> appProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<ColorSwatches> colorSwatchesProvider;

  private final Provider<AppThreading> appThreadingProvider;

  public MixerController_Factory(Provider<DataFactory> dataFactoryProvider,
      Provider<Bus> busProvider, Provider<Application> appProvider,
      Provider<Preferences> preferencesProvider, Provider<ColorSwatches> colorSwatchesProvider,
      Provider<AppThreading> appThreadingProvider) {
    this.dataFactoryProvider = dataFactoryProvider;
    this.busProvider = busProvider;
    this.appProvider = appProvider;
    this.preferencesProvider = preferencesProvider;
    this.colorSwatchesProvider = colorSwatchesProvider;
    this.appThreadingProvider = appThreadingProvider;
  }

  @Override
  public MixerController get() {
    // Each call asks every provider again and constructs a new MixerController; this method never
    // caches the result.
    return newInstance(dataFactoryProvider.get(), busProvider.get(), appProvider.get(), preferencesProvider.get(), colorSwatchesProvider.get(), appThreadingProvider.get());
  }

  public static MixerController_Factory create(Provider<DataFactory> dataFactoryProvider,
      Provider<Bus> busProvider, Provider<Application> appProvider,
      Provider<Preferences> preferencesProvider, Provider<ColorSwatches> colorSwatchesProvider,
      Provider<AppThreading> appThreadingProvider) {
    return new MixerController_Factory(dataFactoryProvider, busProvider, appProvider, preferencesProvider, colorSwatchesProvider, appThreadingProvider);
  }

  public static MixerController newInstance(DataFactory dataFactory, Bus bus, Application app,
      Preferences preferences, ColorSwatches colorSwatches, AppThreading appThreading) {
    // All six values are passed by position, so their order must match MixerController's
    // constructor.
    return new MixerController(dataFactory, bus, app, preferences, colorSwatches, appThreading);
  }
}
