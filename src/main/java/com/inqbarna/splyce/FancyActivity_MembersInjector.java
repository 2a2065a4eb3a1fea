/*
 * Dagger members injector for FancyActivity. injectMembers takes a ColorSwatches from the provider
 * and assigns it to the activity's package-visible colorSwatches field through the static
 * injectColorSwatches helper, which callers can also use directly.
 */
package com.inqbarna.splyce;

import com.inqbarna.splyce.utils.ColorSwatches;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FancyActivity_MembersInjector implements MembersInjector<FancyActivity> {
  private final Provider<ColorSwatches> colorSwatchesProvider;

  public FancyActivity_MembersInjector(Provider<ColorSwatches> colorSwatchesProvider) {
    this.colorSwatchesProvider = colorSwatchesProvider;
  }

  public static MembersInjector<FancyActivity> create(
      Provider<ColorSwatches> colorSwatchesProvider) {
    return new FancyActivity_MembersInjector(colorSwatchesProvider);
  }

  @Override
  public void injectMembers(FancyActivity instance) {
    injectColorSwatches(instance, colorSwatchesProvider.get());
  }

  public static void injectColorSwatches(FancyActivity instance, ColorSwatches colorSwatches) {
    instance.colorSwatches = colorSwatches;
  }
}
