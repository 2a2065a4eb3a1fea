/*
 * Dagger factory for the @Application Context binding. get() and the static
 * provideApplicationContext both call the module's method, and checkNotNull turns a null result
 * into a NullPointerException with the given message, since the provider is not marked @Nullable.
 */
package com.inqbarna.splyce;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InjectingApplicationModule_ProvideApplicationContextFactory implements Factory<Context> {
  private final InjectingApplicationModule module;

  public InjectingApplicationModule_ProvideApplicationContextFactory(
      InjectingApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideApplicationContext(module);
  }

  public static InjectingApplicationModule_ProvideApplicationContextFactory create(
      InjectingApplicationModule module) {
    return new InjectingApplicationModule_ProvideApplicationContextFactory(module);
  }

  public static Context provideApplicationContext(InjectingApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideApplicationContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
