/*
 * Fills the injected fields of a MainActivity from six providers. injectMembers resolves each
 * provider once, in a fixed order: first the color swatches, which are set through
 * FancyActivity_MembersInjector's static method rather than one of this class's, then the mixer
 * controller, data factory, preferences, event bus and threading helper. Each of these is written
 * straight into a field of the activity. The static inject methods are plain field assignments and
 * can be called alone, without going through a provider.
 */
package com.inqbarna.splyce;

import com.inqbarna.splyce.dagger.AppThreading;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.ColorSwatches;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ColorSwatches> colorSwatchesProvider;

  private final Provider<MixerController> controllerProvider;

  private final Provider<DataFactory> dataFactoryProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<Bus> busProvider;

  private final Provider<AppThreading> threadingProvider;

  public MainActivity_MembersInjector(
      Provider<ColorSwatches> colorSwatchesProvider, 
      Provider<MixerController> controllerProvider, 
      Provider<DataFactory> dataFactoryProvider, 
      Provider<Preferences> preferencesProvider, 
      Provider<Bus> busProvider, 
      Provider<AppThreading> threadingProvider) {
    this.colorSwatchesProvider = colorSwatchesProvider;
    this.controllerProvider = controllerProvider;
    this.dataFactoryProvider = dataFactoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.busProvider = busProvider;
    this.threadingProvider = threadingProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ColorSwatches> colorSwatchesProvider, 
      Provider<MixerController> controllerProvider, 
      Provider<DataFactory> dataFactoryProvider, 
      Provider<Preferences> preferencesProvider, 
      Provider<Bus> busProvider, 
      Provider<AppThreading> threadingProvider) {
    return new MainActivity_MembersInjector(
    		colorSwatchesProvider, 
        controllerProvider, 
        dataFactoryProvider, 
        preferencesProvider, 
        busProvider, 
        threadingProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The order of these lines is the order of the get() calls; if one provider throws, the fields
    // before it are already set and the ones after it stay untouched.
    FancyActivity_MembersInjector.injectColorSwatches(instance, colorSwatchesProvider.get());
    injectController(instance, controllerProvider.get());
    injectDataFactory(instance, dataFactoryProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectBus(instance, busProvider.get());
    injectThreading(instance, threadingProvider.get());
  }

  /**
   * Direct field writes, so the activity's fields must not be private for these methods to
   * compile.
   */
  public static void injectController(MainActivity instance, MixerController controller) {
    instance.controller = controller;
  }

  public static void injectDataFactory(MainActivity instance, com.inqbarna.splyce.dagger.DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }

  public static void injectPreferences(MainActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectBus(MainActivity instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectThreading(MainActivity instance, AppThreading threading) {
    instance.threading = threading;
  }
}
