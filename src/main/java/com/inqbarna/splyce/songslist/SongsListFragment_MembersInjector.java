/*
 * Fills the injected fields of a SongsListFragment from providers. On each call, injectMembers
 * takes one value from every provider and assigns the fragment's Android injector first, then the
 * bus, data factory, threading helper and mixer controller. The static inject methods each assign
 * a single field and can be called on their own. create builds the same object the constructor
 * does.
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

public final class SongsListFragment_MembersInjector implements MembersInjector<SongsListFragment> {
  /**
   * Each provider is asked again on every injectMembers call, so whether fragments share an
   * instance depends on that provider.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Bus> busProvider;

  private final Provider<DataFactory> dataFactoryProvider;

  private final Provider<AppThreading> appThreadingProvider;

  private final Provider<MixerController> controllerProvider;

  public SongsListFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider,
      Provider<DataFactory> dataFactoryProvider,
      Provider<AppThreading> appThreadingProvider,
      Provider<MixerController> controllerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.busProvider = busProvider;
    this.dataFactoryProvider = dataFactoryProvider;
    this.appThreadingProvider = appThreadingProvider;
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<SongsListFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider,
      Provider<DataFactory> dataFactoryProvider,
      Provider<AppThreading> appThreadingProvider,
      Provider<MixerController> controllerProvider) {
    return new SongsListFragment_MembersInjector(
        androidInjectorProvider,
        busProvider,
        dataFactoryProvider,
        appThreadingProvider,
        controllerProvider);
  }

  @Override
  public void injectMembers(SongsListFragment instance) {
    // The Android injector field belongs to DaggerFragment, so its own injector sets it.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectBus(instance, busProvider.get());
    injectDataFactory(instance, dataFactoryProvider.get());
    injectAppThreading(instance, appThreadingProvider.get());
    injectController(instance, controllerProvider.get());
  }

  public static void injectBus(SongsListFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectDataFactory(SongsListFragment instance, DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }

  public static void injectAppThreading(SongsListFragment instance, AppThreading appThreading) {
    instance.appThreading = appThreading;
  }

  public static void injectController(SongsListFragment instance, MixerController controller) {
    instance.controller = controller;
  }
}
