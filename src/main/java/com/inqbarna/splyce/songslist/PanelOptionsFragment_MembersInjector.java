/*
 * Sets the four injected fields of a PanelOptionsFragment. The providers are stored at
 * construction, either directly or through create. Each injectMembers call draws one value from
 * each provider, passes the Android injector to the DaggerFragment base injector, and passes the
 * rest to the static injectBus, injectPreferences and injectController setters, which write the
 * package-visible fields directly.
 */
package com.inqbarna.splyce.songslist;

import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.preferences.Preferences;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class PanelOptionsFragment_MembersInjector implements MembersInjector<PanelOptionsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Bus> busProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<MixerController> controllerProvider;

  public PanelOptionsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider,
      Provider<Preferences> preferencesProvider,
      Provider<MixerController> controllerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.busProvider = busProvider;
    this.preferencesProvider = preferencesProvider;
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<PanelOptionsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Bus> busProvider,
      Provider<Preferences> preferencesProvider,
      Provider<MixerController> controllerProvider) {
    return new PanelOptionsFragment_MembersInjector(androidInjectorProvider, busProvider, preferencesProvider, controllerProvider);
  }

  @Override
  public void injectMembers(PanelOptionsFragment instance) {
    // DaggerFragment triggers this from onAttach, so bus, preferences and controller are in place
    // before onCreate and before onResume starts reading preferences; the base-class field is set
    // first.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectBus(instance, busProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectController(instance, controllerProvider.get());
  }

  /**
   * The static setters let one value be assigned without a provider, and each one writes a single
   * field.
   */
  public static void injectBus(PanelOptionsFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectPreferences(PanelOptionsFragment instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectController(PanelOptionsFragment instance, MixerController controller) {
    instance.controller = controller;
  }
}
