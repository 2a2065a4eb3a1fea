/*
 * Fills a SongListFragment's injected fields from providers: first the Android injector through
 * the DaggerFragment helper, then the bus and the data factory. Each injectMembers call asks every
 * provider for an instance, so the providers decide whether instances are shared between
 * fragments.
 */
package com.inqbarna.splyce.menuchooser;

import com.inqbarna.splyce.dagger.DataFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class SongListFragment_MembersInjector implements MembersInjector<SongListFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Bus> busProvider;

  private final Provider<DataFactory> dataFactoryProvider;

  public SongListFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider,
      Provider<DataFactory> dataFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.busProvider = busProvider;
    this.dataFactoryProvider = dataFactoryProvider;
  }

  public static MembersInjector<SongListFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider,
      Provider<DataFactory> dataFactoryProvider) {
    return new SongListFragment_MembersInjector(
        androidInjectorProvider, busProvider, dataFactoryProvider);
  }

  @Override
  public void injectMembers(SongListFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectBus(instance, busProvider.get());
    injectDataFactory(instance, dataFactoryProvider.get());
  }

  /**
   * Writes the package-visible field directly; injectMembers calls it with a fresh value from
   * busProvider.
   */
  public static void injectBus(SongListFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectDataFactory(SongListFragment instance, DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }
}
