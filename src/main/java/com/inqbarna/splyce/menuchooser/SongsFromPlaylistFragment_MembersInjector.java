/*
 * Fills the injected fields of SongsFromPlaylistFragment from Dagger providers. injectMembers
 * first sets the inherited Android injector through DaggerFragment's injector, then sets the Otto
 * bus and the DataFactory. Each provider is read once per injectMembers call. The static injectBus
 * and injectDataFactory write the package-visible fields directly and can also be called on their
 * own.
 */
package com.inqbarna.splyce.menuchooser;

import com.inqbarna.splyce.dagger.DataFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class SongsFromPlaylistFragment_MembersInjector
    implements MembersInjector<SongsFromPlaylistFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Bus> busProvider;

  private final Provider<DataFactory> dataFactoryProvider;

  public SongsFromPlaylistFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider,
      Provider<DataFactory> dataFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.busProvider = busProvider;
    this.dataFactoryProvider = dataFactoryProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<SongsFromPlaylistFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider,
      Provider<DataFactory> dataFactoryProvider) {
    return new SongsFromPlaylistFragment_MembersInjector(androidInjectorProvider,
        busProvider, dataFactoryProvider);
  }

  @Override
  public void injectMembers(SongsFromPlaylistFragment instance) {
    // The inherited superclass member is set before this class's own fields.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectBus(instance, busProvider.get());
    injectDataFactory(instance, dataFactoryProvider.get());
  }

  public static void injectBus(SongsFromPlaylistFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectDataFactory(
      SongsFromPlaylistFragment instance, DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }
}
