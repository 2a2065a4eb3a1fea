/*
 * Dagger members injector that sets the DataFactory field of a TracksLoader from a provider.
 */
package com.inqbarna.splyce.menuchooser.utils;

import com.inqbarna.splyce.dagger.DataFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TracksLoader_MembersInjector implements MembersInjector<TracksLoader> {
  private final Provider<DataFactory> dataFactoryProvider;

  public TracksLoader_MembersInjector(Provider<DataFactory> dataFactoryProvider) {
    this.dataFactoryProvider = dataFactoryProvider;
  }

  public static MembersInjector<TracksLoader> create(Provider<DataFactory> dataFactoryProvider) {
    return new TracksLoader_MembersInjector(dataFactoryProvider);
  }

  @Override
  public void injectMembers(TracksLoader instance) {
    // The provider is queried on each injection, and the value is stored directly rather than as a
    // Lazy wrapper.
    injectDataFactory(instance, dataFactoryProvider.get());
  }

  public static void injectDataFactory(TracksLoader instance, DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }
}
