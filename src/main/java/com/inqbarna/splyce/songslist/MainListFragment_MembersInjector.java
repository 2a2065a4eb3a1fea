/*
 * Fills the injectable fields of a MainListFragment. Each injectMembers call draws one value from
 * each stored provider. The Android injector goes to the DaggerFragment base-class injector and
 * the bus goes to the static injectBus setter, which writes the package-visible field directly.
 */
package com.inqbarna.splyce.songslist;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class MainListFragment_MembersInjector implements MembersInjector<MainListFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Bus> busProvider;

  public MainListFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.busProvider = busProvider;
  }

  public static MembersInjector<MainListFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider) {
    return new MainListFragment_MembersInjector(androidInjectorProvider, busProvider);
  }

  @Override
  public void injectMembers(MainListFragment instance) {
    // The base-class field is set before the fragment's own bus field, and each call asks the
    // providers again rather than reusing earlier values.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectBus(instance, busProvider.get());
  }

  public static void injectBus(MainListFragment instance, Bus bus) {
    instance.bus = bus;
  }
}
