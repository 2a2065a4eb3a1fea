/*
 * Dagger members injector that sets the two injectable fields of a FoldersFragment. The Android
 * injector is set through the DaggerFragment injector, and the ContentResolverHelper is set as a
 * lazy wrapper. create and the constructor only store the providers, and nothing is fetched from
 * them until injectMembers runs.
 */
package com.inqbarna.splyce.menuchooser.folders;

import com.inqbarna.splyce.model.ContentResolverHelper;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class FoldersFragment_MembersInjector implements MembersInjector<FoldersFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ContentResolverHelper> contentResolverHelperProvider;

  public FoldersFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ContentResolverHelper> contentResolverHelperProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.contentResolverHelperProvider = contentResolverHelperProvider;
  }

  public static MembersInjector<FoldersFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ContentResolverHelper> contentResolverHelperProvider) {
    return new FoldersFragment_MembersInjector(
        androidInjectorProvider, contentResolverHelperProvider);
  }

  @Override
  public void injectMembers(FoldersFragment instance) {
    // The Android injector is fetched from its provider at injection time, unlike the helper
    // below.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // DoubleCheck.lazy wraps the provider, so the helper is built on the first get of the
    // fragment's Lazy field, and later gets return that same instance.
    injectContentResolverHelper(instance, DoubleCheck.lazy(contentResolverHelperProvider));
  }

  public static void injectContentResolverHelper(
      FoldersFragment instance, Lazy<ContentResolverHelper> contentResolverHelper) {
    instance.contentResolverHelper = contentResolverHelper;
  }
}
