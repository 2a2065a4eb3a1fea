/*
 * Fills the injected fields of PhilipsHueLightsActivity from three providers. injectMembers sets
 * the FancyActivity field through that class's injector, then the SDK and light state controller
 * fields, calling each provider's get() once per injection. The static inject methods write one
 * field each, which works because the fields are package-private and this class is in the same
 * package.
 */
package com.inqbarna.splyce.philipshue;

import com.inqbarna.splyce.FancyActivity_MembersInjector;
import com.inqbarna.splyce.utils.ColorSwatches;
import com.philips.lighting.hue.sdk.PHHueSDK;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhilipsHueLightsActivity_MembersInjector
        implements MembersInjector<PhilipsHueLightsActivity> {
  private final Provider<ColorSwatches> colorSwatchesProvider;

  private final Provider<PHHueSDK> phHueSDKProvider;

  private final Provider<LightStateController> lightStateControllerProvider;

  /**
   * Only stores the providers; values are obtained later, in injectMembers.
   */
  public PhilipsHueLightsActivity_MembersInjector(
      Provider<ColorSwatches> colorSwatchesProvider,
      Provider<PHHueSDK> phHueSDKProvider,
      Provider<LightStateController> lightStateControllerProvider) {
    this.colorSwatchesProvider = colorSwatchesProvider;
    this.phHueSDKProvider = phHueSDKProvider;
    this.lightStateControllerProvider = lightStateControllerProvider;
  }

  /**
   * Static factory that returns the same thing the constructor builds.
   */
  public static MembersInjector<PhilipsHueLightsActivity> create(
      Provider<ColorSwatches> colorSwatchesProvider,
      Provider<PHHueSDK> phHueSDKProvider,
      Provider<LightStateController> lightStateControllerProvider) {
    return new PhilipsHueLightsActivity_MembersInjector(
        colorSwatchesProvider, phHueSDKProvider, lightStateControllerProvider);
  }

  @Override
  public void injectMembers(PhilipsHueLightsActivity instance) {
    // The inherited field is set first and the activity's own fields after it, so a caller sees a
    // fully injected activity only once this method returns.
    FancyActivity_MembersInjector.injectColorSwatches(
        instance, colorSwatchesProvider.get());
    injectPhHueSDK(instance, phHueSDKProvider.get());
    injectLightStateController(instance, lightStateControllerProvider.get());
  }

  /**
   * Can be called on its own to replace just this field, for example with a different SDK
   * instance.
   */
  public static void injectPhHueSDK(PhilipsHueLightsActivity instance, PHHueSDK phHueSDK) {
    instance.phHueSDK = phHueSDK;
  }

  public static void injectLightStateController(
      PhilipsHueLightsActivity instance, LightStateController lightStateController) {
    instance.lightStateController = lightStateController;
  }
}
