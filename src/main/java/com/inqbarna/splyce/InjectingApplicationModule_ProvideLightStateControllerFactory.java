/*
 * Hands Dagger a LightStateController by delegating to the module's no-argument
 * provideLightStateController method. No dependencies are needed, so only the module is held;
 * get() and the static method behave the same, each failing with a NullPointerException if the
 * module returns null.
 */
package com.inqbarna.splyce;

import com.inqbarna.splyce.philipshue.LightStateController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InjectingApplicationModule_ProvideLightStateControllerFactory implements Factory<LightStateController> {
  private final InjectingApplicationModule module;

  public InjectingApplicationModule_ProvideLightStateControllerFactory(InjectingApplicationModule module) {
    this.module = module;
  }

  @Override
  public LightStateController get() {
    // The module is called on every get(); nothing is kept in this class.
    return provideLightStateController(module);
  }

  public static InjectingApplicationModule_ProvideLightStateControllerFactory create(InjectingApplicationModule module) {
    return new InjectingApplicationModule_ProvideLightStateControllerFactory(module);
  }

  public static LightStateController provideLightStateController(InjectingApplicationModule module) {
    return Preconditions.checkNotNull(
        module.provideLightStateController(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
