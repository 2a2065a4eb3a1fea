/*
 * Fills a DeletePlaylistDialog's injected fields from providers. injectMembers first sets the
 * Android injector that the DaggerDialogFragment base relies on, then sets the bus. Each call asks
 * both providers for an instance, so whether dialogs share one bus depends on how the providers
 * are scoped.
 */
package com.inqbarna.splyce.dialogs;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;

import javax.inject.Provider;

public final class DeletePlaylistDialog_MembersInjector implements MembersInjector<DeletePlaylistDialog> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Bus> busProvider;

  public DeletePlaylistDialog_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.busProvider = busProvider;
  }

  /**
   * Static factory that takes the same arguments as the constructor.
   */
  public static MembersInjector<DeletePlaylistDialog> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider) {
    return new DeletePlaylistDialog_MembersInjector(androidInjectorProvider, busProvider);
  }

  @Override
  public void injectMembers(DeletePlaylistDialog instance) {
    DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectBus(instance, busProvider.get());
  }

  /**
   * Assigns the package-visible field directly, which is why the dialog's bus field cannot be
   * private.
   */
  public static void injectBus(DeletePlaylistDialog instance, Bus bus) {
    instance.bus = bus;
  }
}
