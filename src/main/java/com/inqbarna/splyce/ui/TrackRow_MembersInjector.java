/*
 * Fills the three injected fields of a TrackRow from providers held since construction.
 * injectMembers asks each provider for a value on every call and assigns it straight to the field,
 * in the order controller, bus, color swatches. The static inject methods set a single field
 * without going through a provider.
 */
package com.inqbarna.splyce.ui;

import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.utils.ColorSwatches;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackRow_MembersInjector implements MembersInjector<TrackRow> {
  private final Provider<MixerController> controllerProvider;

  private final Provider<Bus> busProvider;

  private final Provider<ColorSwatches> colorSwatchesProvider;

  public TrackRow_MembersInjector(
      Provider<MixerController> controllerProvider,
      Provider<Bus> busProvider,
      Provider<ColorSwatches> colorSwatchesProvider) {
    this.controllerProvider = controllerProvider;
    this.busProvider = busProvider;
    this.colorSwatchesProvider = colorSwatchesProvider;
  }

  public static MembersInjector<TrackRow> create(
      Provider<MixerController> controllerProvider,
      Provider<Bus> busProvider,
      Provider<ColorSwatches> colorSwatchesProvider) {
    return new TrackRow_MembersInjector(controllerProvider, busProvider, colorSwatchesProvider);
  }

  @Override
  public void injectMembers(TrackRow instance) {
    injectController(instance, controllerProvider.get());
    injectBus(instance, busProvider.get());
    injectColorSwatches(instance, colorSwatchesProvider.get());
  }

  public static void injectController(TrackRow instance, MixerController controller) {
    instance.controller = controller;
  }

  public static void injectBus(TrackRow instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectColorSwatches(TrackRow instance, ColorSwatches colorSwatches) {
    instance.colorSwatches = colorSwatches;
  }
}
