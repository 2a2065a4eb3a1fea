/*
 * Fills the three @Inject fields of SplyceService from their providers. injectMembers asks each
 * provider once per call and assigns the results through the static inject methods, in the order
 * lighting manager, controller, data factory. The static methods can also be called on their own
 * to set a single field.
 */
package com.inqbarna.splyce.music;

import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.philipshue.HueLightingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplyceService_MembersInjector implements MembersInjector<SplyceService> {
  private final Provider<HueLightingManager> hueLightingManagerProvider;

  private final Provider<MixerController> controllerProvider;

  private final Provider<DataFactory> dataFactoryProvider;

  public SplyceService_MembersInjector(Provider<HueLightingManager> hueLightingManagerProvider,
      Provider<MixerController> controllerProvider, Provider<DataFactory> dataFactoryProvider) {
    this.hueLightingManagerProvider = hueLightingManagerProvider;
    this.controllerProvider = controllerProvider;
    this.dataFactoryProvider = dataFactoryProvider;
  }

  public static MembersInjector<SplyceService> create(
      Provider<HueLightingManager> hueLightingManagerProvider,
      Provider<MixerController> controllerProvider, Provider<DataFactory> dataFactoryProvider) {
    return new SplyceService_MembersInjector(hueLightingManagerProvider, controllerProvider, dataFactoryProvider);
  }

  @Override
  public void injectMembers(SplyceService instance) {
    // Each provider is asked for a value every time this runs; the provider decides whether that
    // value is shared.
    injectHueLightingManager(instance, hueLightingManagerProvider.get());
    injectController(instance, controllerProvider.get());
    injectDataFactory(instance, dataFactoryProvider.get());
  }

  public static void injectHueLightingManager(SplyceService instance,
      HueLightingManager hueLightingManager) {
    // Fields are assigned directly rather than through setters, which is why SplyceService keeps
    // them non-private.
    instance.hueLightingManager = hueLightingManager;
  }

  public static void injectController(SplyceService instance, MixerController controller) {
    instance.controller = controller;
  }

  public static void injectDataFactory(SplyceService instance, DataFactory dataFactory) {
    instance.dataFactory = dataFactory;
  }
}
