/*
 * Fills a PhilipsHuePushlinkActivity's injected fields from two providers. injectMembers first
 * sets the parent's colour swatches through the parent's injector, then the Hue manager, calling
 * get on each provider at every injection.
 */
package com.inqbarna.splyce.philipshue;

import com.inqbarna.splyce.FancyActivity_MembersInjector;
import com.inqbarna.splyce.utils.ColorSwatches;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhilipsHuePushlinkActivity_MembersInjector
    implements MembersInjector<PhilipsHuePushlinkActivity> {
  private final Provider<ColorSwatches> colorSwatchesProvider;

  private final Provider<HueLightingManager> hueLightingManagerProvider;

  public PhilipsHuePushlinkActivity_MembersInjector(
      Provider<ColorSwatches> colorSwatchesProvider,
      Provider<HueLightingManager> hueLightingManagerProvider) {
    this.colorSwatchesProvider = colorSwatchesProvider;
    this.hueLightingManagerProvider = hueLightingManagerProvider;
  }

  /**
   * Static factory doing the same as the constructor.
   */
  public static MembersInjector<PhilipsHuePushlinkActivity> create(
      Provider<ColorSwatches> colorSwatchesProvider,
      Provider<HueLightingManager> hueLightingManagerProvider) {
    return new PhilipsHuePushlinkActivity_MembersInjector(colorSwatchesProvider, hueLightingManagerProvider);
  }

  @Override
  public void injectMembers(PhilipsHuePushlinkActivity instance) {
    FancyActivity_MembersInjector.injectColorSwatches(instance, colorSwatchesProvider.get());
    injectHueLightingManager(instance, hueLightingManagerProvider.get());
  }

  /**
   * Writes the package-visible field directly, so that field must stay non-private and in this
   * package.
   */
  public static void injectHueLightingManager(PhilipsHuePushlinkActivity instance,
      HueLightingManager hueLightingManager) {
    instance.hueLightingManager = hueLightingManager;
  }
}
