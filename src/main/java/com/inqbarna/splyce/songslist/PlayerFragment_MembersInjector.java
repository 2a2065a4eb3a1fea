/*
 * Fills PlayerFragment's injected fields from four providers, taking a fresh value from each
 * provider on every injectMembers call. The Android injector is set first through the
 * DaggerFragment injector, and then bus, dataFactory and controller are set by static helpers.
 * These helpers write the package-private fields directly, so this class must stay in the
 * fragment's package.
 */
package com.inqbarna.splyce.songslist;

import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.music.MixerController;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class PlayerFragment_MembersInjector implements MembersInjector<PlayerFragment> {
  /**
   * Each provider is held as given and is only read inside injectMembers.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Bus> busProvider;

  private final Provider<DataFactory> dataFactoryProvider;

  private final Provider<MixerController> controllerProvider;

  public PlayerFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider,
      Provider<DataFactory> dataFactoryProvider,
      Provider<MixerController> controllerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.busProvider = busProvider;
    this.dataFactoryProvider = dataFactoryProvider;
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<PlayerFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider,
      Provider<DataFactory> dataFactoryProvider,
      Provider<MixerController> controllerProvider) {
    return new PlayerFragment_MembersInjector(
        androidInjectorProvider, busProvider, dataFactoryProvider, controllerProvider);
  }

  @Override
  public void injectMembers(PlayerFragment instance) {
    // The base DaggerFragment field is filled before the fragment's own fields.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectBus(instance, busProvider.get());
    injectDataFactory(instance, dataFactoryProvider.get());
    injectController(instance, controllerProvider.get());
  }

  /**
   * Usable on its own to set a single field, for example with a replacement instance.
   */
  public static void injectBus(PlayerFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectDataFactory(PlayerFragment instance, DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }

  public static void injectController(PlayerFragment instance, MixerController controller) {
    instance.controller = controller;
  }
}
