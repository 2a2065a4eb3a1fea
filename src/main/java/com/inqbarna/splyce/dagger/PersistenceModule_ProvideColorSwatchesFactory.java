/*
 * Supplies ColorSwatches on demand. get() pulls a Context from the provider at call time and
 * passes it to PersistenceModule.provideColorSwatches through the static helper, which rejects a
 * null result with a NullPointerException carrying the message shown.
 */
package com.inqbarna.splyce.dagger;

import android.content.Context;

import com.inqbarna.splyce.utils.ColorSwatches;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceModule_ProvideColorSwatchesFactory implements Factory<ColorSwatches> {
  private final PersistenceModule module;

  /**
   * Read on every get(), so the Context is resolved when a ColorSwatches is requested rather than
   * captured at construction.
   */
  private final Provider<Context> ctxtProvider;

  public PersistenceModule_ProvideColorSwatchesFactory(
      PersistenceModule module, Provider<Context> ctxtProvider) {
    this.module = module;
    this.ctxtProvider = ctxtProvider;
  }

  @Override
  public ColorSwatches get() {
    return provideColorSwatches(module, ctxtProvider.get());
  }

  public static PersistenceModule_ProvideColorSwatchesFactory create(
      PersistenceModule module, Provider<Context> ctxtProvider) {
    return new PersistenceModule_ProvideColorSwatchesFactory(module, ctxtProvider);
  }

  /**
   * Being public and static, this lets callers that already hold a module and a Context skip
   * creating a factory and still get the null check.
   */
  public static ColorSwatches provideColorSwatches(PersistenceModule instance, Context ctxt) {
    return Preconditions.checkNotNull(
        instance.provideColorSwatches(ctxt), "Cannot return null from a non-@Nullable @Provides method");
  }
}
