/*
 * Sets the MixerController field of a HeadsetUnpluggedIntentReceiver, taking a value from the
 * provider each time injectMembers runs.
 */
package com.inqbarna.splyce.music;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HeadsetUnpluggedIntentReceiver_MembersInjector implements MembersInjector<HeadsetUnpluggedIntentReceiver> {
  private final Provider<MixerController> controllerProvider;

  public HeadsetUnpluggedIntentReceiver_MembersInjector(Provider<MixerController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<HeadsetUnpluggedIntentReceiver> create(Provider<MixerController> controllerProvider) {
    return new HeadsetUnpluggedIntentReceiver_MembersInjector(controllerProvider);
  }

  @Override
  public void injectMembers(HeadsetUnpluggedIntentReceiver instance) {
    injectController(instance, controllerProvider.get());
  }

  public static void injectController(HeadsetUnpluggedIntentReceiver instance,
      MixerController controller) {
    // The field is written directly, so the receiver's controller field cannot be private.
    instance.controller = controller;
  }
}
