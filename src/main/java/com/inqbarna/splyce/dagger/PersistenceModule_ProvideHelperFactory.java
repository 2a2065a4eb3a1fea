/*
 * Builds ContentResolverHelper values for the graph. get() resolves the Context provider and hands
 * the Context and the module to the static provideHelper, which calls the module and throws on a
 * null result.
 */
package com.inqbarna.splyce.dagger;

import android.content.Context;

import com.inqbarna.splyce.model.ContentResolverHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The factory itself does not cache; each get() calls the module anew.
 */
public final class PersistenceModule_ProvideHelperFactory implements Factory<ContentResolverHelper> {
  private final PersistenceModule module;

  private final Provider<Context> ctxtProvider;

  public PersistenceModule_ProvideHelperFactory(
      PersistenceModule module, Provider<Context> ctxtProvider) {
    this.module = module;
    this.ctxtProvider = ctxtProvider;
  }

  @Override
  public ContentResolverHelper get() {
    return provideHelper(module, ctxtProvider.get());
  }

  public static PersistenceModule_ProvideHelperFactory create(
      PersistenceModule module, Provider<Context> ctxtProvider) {
    return new PersistenceModule_ProvideHelperFactory(module, ctxtProvider);
  }

  /**
   * The null check turns a null helper into an immediate failure at the point of creation instead
   * of a later one at use.
   */
  public static ContentResolverHelper provideHelper(PersistenceModule instance, Context ctxt) {
    return Preconditions.checkNotNull(
        instance.provideHelper(ctxt), "Cannot return null from a non-@Nullable @Provides method");
  }
}
