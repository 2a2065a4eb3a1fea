/*
 * Fills PlaylistsFragment's single @Inject field, dataFactory, after first setting the Android
 * injector through DaggerFragment's own injector. injectMembers calls get() on each provider when
 * it runs, and the static injectDataFactory assigns the package-visible field directly.
 */
package com.inqbarna.splyce.songslist;

import com.inqbarna.splyce.dagger.DataFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class PlaylistsFragment_MembersInjector implements MembersInjector<PlaylistsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<DataFactory> dataFactoryProvider;

  /**
   * Only keeps the providers; nothing is fetched until injectMembers runs.
   */
  public PlaylistsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<DataFactory> dataFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.dataFactoryProvider = dataFactoryProvider;
  }

  public static MembersInjector<PlaylistsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<DataFactory> dataFactoryProvider) {
    return new PlaylistsFragment_MembersInjector(androidInjectorProvider, dataFactoryProvider);
  }

  @Override
  public void injectMembers(PlaylistsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(
        instance, androidInjectorProvider.get());
    injectDataFactory(instance, dataFactoryProvider.get());
  }

  public static void injectDataFactory(
      PlaylistsFragment instance, DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }
}
