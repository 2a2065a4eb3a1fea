/*
 * Fills the injected fields of a BpmListFragment: first the base fragment's Android injector, then
 * the bus, each taken from its provider at the moment injectMembers runs. create only wraps the
 * constructor. The static injectBus can also set that single field without going through the
 * providers.
 */
package com.inqbarna.splyce.menuchooser;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class BpmListFragment_MembersInjector implements MembersInjector<BpmListFragment> {
  /**
   * Provider for the base fragment's injector; get() is called on every injection.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  /**
   * Provider of the bus that injectBus stores.
   */
  private final Provider<Bus> busProvider;

  public BpmListFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.busProvider = busProvider;
  }

  public static MembersInjector<BpmListFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider) {
    return new BpmListFragment_MembersInjector(androidInjectorProvider, busProvider);
  }

  @Override
  public void injectMembers(BpmListFragment instance) {
    // The base class members are injected first, then this class's field.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectBus(instance, busProvider.get());
  }

  /**
   * Assigns the field directly, so bus must not be private.
   */
  public static void injectBus(BpmListFragment instance, Bus bus) {
    instance.bus = bus;
  }
}
