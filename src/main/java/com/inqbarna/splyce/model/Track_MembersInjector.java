/*
 * Assigns a Track's contentResolverHelper field from a Provider, wrapping it as a Lazy so the
 * helper is obtained on the first get() and then reused for that track.
 */
package com.inqbarna.splyce.model;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class Track_MembersInjector implements MembersInjector<Track> {
  private final Provider<ContentResolverHelper> contentResolverHelperProvider;

  public Track_MembersInjector(Provider<ContentResolverHelper> contentResolverHelperProvider) {

    this.contentResolverHelperProvider = contentResolverHelperProvider;
  }

  public static MembersInjector<Track> create(

      Provider<ContentResolverHelper> contentResolverHelperProvider) {

    return new Track_MembersInjector(contentResolverHelperProvider);
  }

  @Override
  public void injectMembers(Track instance) {

    // DoubleCheck.lazy gives each injected Track its own Lazy, which calls the provider at most
    // once.
    injectContentResolverHelper(
        instance, DoubleCheck.lazy(contentResolverHelperProvider));
  }

  public static void injectContentResolverHelper(
      Track instance, Lazy<ContentResolverHelper> contentResolverHelper) {

    instance.contentResolverHelper = contentResolverHelper;
  }
}
