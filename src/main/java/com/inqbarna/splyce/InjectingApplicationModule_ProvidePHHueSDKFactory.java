/*
 * Exposes the module's providePHHueSDK method as a Dagger Factory for the Hue SDK object, holding
 * only the module. Every get() calls the module again and throws a NullPointerException if it
 * returns null, so reuse of a single SDK instance has to come from the module or a scoped wrapper
 * around this factory.
 */
package com.inqbarna.splyce;

import com.philips.lighting.hue.sdk.PHHueSDK;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InjectingApplicationModule_ProvidePHHueSDKFactory implements Factory<PHHueSDK> {
  private final InjectingApplicationModule module;

  public InjectingApplicationModule_ProvidePHHueSDKFactory(InjectingApplicationModule module) {
    this.module = module;
  }

  @Override
  public PHHueSDK get() {
    return providePHHueSDK(module);
  }

  public static InjectingApplicationModule_ProvidePHHueSDKFactory create(InjectingApplicationModule module) {
    return new InjectingApplicationModule_ProvidePHHueSDKFactory(module);
  }

  public static PHHueSDK providePHHueSDK(InjectingApplicationModule module) {
    return Preconditions.checkNotNull(
        module.providePHHueSDK(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
