/*
 * Hands out SharedPreferences by delegating to PersistenceModule.provideSharedPreferences with a
 * Context fetched from contextProvider on every get(). It fails at once with the fixed message if
 * the module returns null.
 */
package com.inqbarna.splyce.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceModule_ProvideSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final PersistenceModule module;

  /**
   * Held as a Provider rather than a Context, so the Context is requested only when preferences
   * are.
   */
  private final Provider<Context> contextProvider;

  public PersistenceModule_ProvideSharedPreferencesFactory(
      PersistenceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, contextProvider.get());
  }

  public static PersistenceModule_ProvideSharedPreferencesFactory create(
      PersistenceModule module, Provider<Context> contextProvider) {
    return new PersistenceModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  /**
   * This public static entry point lets code that already has the module and a Context obtain
   * preferences with the same null check.
   */
  public static SharedPreferences provideSharedPreferences(PersistenceModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
