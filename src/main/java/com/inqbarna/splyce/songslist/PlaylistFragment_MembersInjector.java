/*
 * Fills the four @Inject fields of PlaylistFragment from providers, after first setting the
 * Android injector through DaggerFragment's own injector. injectMembers calls get() on each
 * provider at injection time, so each fragment receives whatever the provider returns at that
 * moment. The static inject methods assign the fields directly, which relies on those fields being
 * package-visible in the same package.
 */
package com.inqbarna.splyce.songslist;

import com.inqbarna.splyce.dagger.AppThreading;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.music.MixerController;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class PlaylistFragment_MembersInjector implements MembersInjector<PlaylistFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<MixerController> controllerProvider;

  private final Provider<DataFactory> dataFactoryProvider;

  private final Provider<Bus> busProvider;

  private final Provider<AppThreading> appThreadingProvider;

  /**
   * Only keeps the providers; nothing is fetched until injectMembers runs.
   */
  public PlaylistFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<MixerController> controllerProvider,
      Provider<DataFactory> dataFactoryProvider,
      Provider<Bus> busProvider,
      Provider<AppThreading> appThreadingProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.controllerProvider = controllerProvider;
    this.dataFactoryProvider = dataFactoryProvider;
    this.busProvider = busProvider;
    this.appThreadingProvider = appThreadingProvider;
  }

  /**
   * Static factory that builds the injector from the same five providers.
   */
  public static MembersInjector<PlaylistFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<MixerController> controllerProvider,
      Provider<DataFactory> dataFactoryProvider,
      Provider<Bus> busProvider,
      Provider<AppThreading> appThreadingProvider) {
    return new PlaylistFragment_MembersInjector(
        androidInjectorProvider,
        controllerProvider,
        dataFactoryProvider,
        busProvider,
        appThreadingProvider);
  }

  @Override
  public void injectMembers(PlaylistFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(
        instance, androidInjectorProvider.get());
    injectController(instance, controllerProvider.get());
    injectDataFactory(instance, dataFactoryProvider.get());
    injectBus(instance, busProvider.get());
    injectAppThreading(instance, appThreadingProvider.get());
  }

  /**
   * These static setters can also inject a single field without the whole set of providers.
   */
  public static void injectController(
      PlaylistFragment instance, MixerController controller) {
    instance.controller = controller;
  }

  public static void injectDataFactory(
      PlaylistFragment instance, DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }

  public static void injectBus(PlaylistFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectAppThreading(
      PlaylistFragment instance, AppThreading appThreading) {
    instance.appThreading = appThreading;
  }
}
