/*
 * Fills the injected fields of PhilipsHueConfigurationActivity from four providers. injectMembers
 * sets the FancyActivity field first through that class's injector, then the activity's three own
 * fields, calling each provider's get() once per injection. The static inject methods each write
 * one field directly, which works because the fields are package-private and this class is in the
 * same package.
 */
package com.inqbarna.splyce.philipshue;

import com.inqbarna.splyce.FancyActivity_MembersInjector;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.ColorSwatches;
import com.philips.lighting.hue.sdk.PHHueSDK;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhilipsHueConfigurationActivity_MembersInjector
        implements MembersInjector<PhilipsHueConfigurationActivity> {
  private final Provider<ColorSwatches> colorSwatchesProvider;

  private final Provider<HueLightingManager> hueLightingManagerProvider;

  private final Provider<PHHueSDK> phHueSDKProvider;

  private final Provider<Preferences> preferencesProvider;

  /**
   * Only stores the providers; no provider is asked for a value until injectMembers runs.
   */
  public PhilipsHueConfigurationActivity_MembersInjector(
      Provider<ColorSwatches> colorSwatchesProvider,
      Provider<HueLightingManager> hueLightingManagerProvider,
      Provider<PHHueSDK> phHueSDKProvider,
      Provider<Preferences> preferencesProvider) {
    this.colorSwatchesProvider = colorSwatchesProvider;
    this.hueLightingManagerProvider = hueLightingManagerProvider;
    this.phHueSDKProvider = phHueSDKProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Static factory that returns the same thing the constructor builds.
   */
  public static MembersInjector<PhilipsHueConfigurationActivity> create(
      Provider<ColorSwatches> colorSwatchesProvider,
      Provider<HueLightingManager> hueLightingManagerProvider,
      Provider<PHHueSDK> phHueSDKProvider,
      Provider<Preferences> preferencesProvider) {
    return new PhilipsHueConfigurationActivity_MembersInjector(
        colorSwatchesProvider, hueLightingManagerProvider, phHueSDKProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(PhilipsHueConfigurationActivity instance) {
    // The superclass field is injected first, so the activity is fully filled only after all four
    // assignments have run.
    FancyActivity_MembersInjector.injectColorSwatches(
        instance, colorSwatchesProvider.get());
    injectHueLightingManager(instance, hueLightingManagerProvider.get());
    injectPhHueSDK(instance, phHueSDKProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectHueLightingManager(
      PhilipsHueConfigurationActivity instance, HueLightingManager hueLightingManager) {
    instance.hueLightingManager = hueLightingManager;
  }

  public static void injectPhHueSDK(PhilipsHueConfigurationActivity instance, PHHueSDK phHueSDK) {
    instance.phHueSDK = phHueSDK;
  }

  public static void injectPreferences(
      PhilipsHueConfigurationActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
