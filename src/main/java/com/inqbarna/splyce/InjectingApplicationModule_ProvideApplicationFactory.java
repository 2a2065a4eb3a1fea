/*
 * Dagger factory for the android.app.Application binding. get() goes through the static
 * provideApplication, which returns the module's App and throws NullPointerException with the
 * given message if the module method returns null.
 */
package com.inqbarna.splyce;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InjectingApplicationModule_ProvideApplicationFactory implements Factory<Application> {
  private final InjectingApplicationModule module;

  public InjectingApplicationModule_ProvideApplicationFactory(InjectingApplicationModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }

  public static InjectingApplicationModule_ProvideApplicationFactory create(
      InjectingApplicationModule module) {
    return new InjectingApplicationModule_ProvideApplicationFactory(module);
  }

  public static Application provideApplication(InjectingApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
