/*
 * Fills ShareActivity's injected fields. The color swatches field from the FancyActivity side is
 * set through FancyActivity_MembersInjector's static setter, and preferences through this class's
 * own setter. injectMembers pulls one value from each provider per call.
 */
package com.inqbarna.splyce.share;

import com.inqbarna.splyce.FancyActivity_MembersInjector;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.ColorSwatches;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareActivity_MembersInjector implements MembersInjector<ShareActivity> {
  private final Provider<ColorSwatches> colorSwatchesProvider;

  private final Provider<Preferences> preferencesProvider;

  public ShareActivity_MembersInjector(Provider<ColorSwatches> colorSwatchesProvider,
      Provider<Preferences> preferencesProvider) {
    this.colorSwatchesProvider = colorSwatchesProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<ShareActivity> create(
      Provider<ColorSwatches> colorSwatchesProvider, Provider<Preferences> preferencesProvider) {
    return new ShareActivity_MembersInjector(colorSwatchesProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(ShareActivity instance) {
    // The swatches field is set through the parent's setter rather than a local one.
    FancyActivity_MembersInjector.injectColorSwatches(instance, colorSwatchesProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPreferences(ShareActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
