/*
 * Builds a HueLightingManager for Dagger from three dependencies, the preferences, the Hue SDK
 * object and a LightStateController, each pulled from its own provider when get() runs. The
 * module's provideHueLightingManger method does the construction; this class only resolves the
 * arguments in that fixed order and refuses a null result through Preconditions.checkNotNull.
 * create() and the constructor are equivalent entry points, and the static method serves callers
 * that already hold the three objects.
 */
package com.inqbarna.splyce;

import com.inqbarna.splyce.philipshue.HueLightingManager;
import com.inqbarna.splyce.philipshue.LightStateController;
import com.inqbarna.splyce.preferences.Preferences;
import com.philips.lighting.hue.sdk.PHHueSDK;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InjectingApplicationModule_ProvideHueLightingMangerFactory implements Factory<HueLightingManager> {
  private final InjectingApplicationModule module;

  private final Provider<Preferences> prefencesProvider;

  private final Provider<PHHueSDK> hueSdkProvider;

  private final Provider<LightStateController> lightControllerProvider;

  public InjectingApplicationModule_ProvideHueLightingMangerFactory(InjectingApplicationModule module, Provider<Preferences> prefencesProvider, Provider<PHHueSDK> hueSdkProvider, Provider<LightStateController> lightControllerProvider) {
    this.module = module;
    this.prefencesProvider = prefencesProvider;
    this.hueSdkProvider = hueSdkProvider;
    this.lightControllerProvider = lightControllerProvider;
  }

  @Override
  public HueLightingManager get() {
    // Each of the three providers is asked again on every call and nothing is stored here, so any
    // reuse of a manager comes from the providers or the module.
    return provideHueLightingManger(module, prefencesProvider.get(), hueSdkProvider.get(), lightControllerProvider.get());
  }

  public static InjectingApplicationModule_ProvideHueLightingMangerFactory create(InjectingApplicationModule module, Provider<Preferences> prefencesProvider, Provider<PHHueSDK> hueSdkProvider, Provider<LightStateController> lightControllerProvider) {
    return new InjectingApplicationModule_ProvideHueLightingMangerFactory(module, prefencesProvider, hueSdkProvider, lightControllerProvider);
  }

  public static HueLightingManager provideHueLightingManger(InjectingApplicationModule module, Preferences preferences, PHHueSDK hueSdk, LightStateController lightController) {
    return Preconditions.checkNotNull(
        module.provideHueLightingManger(preferences, hueSdk, lightController), "Cannot return null from a non-@Nullable @Provides method");
  }
}
