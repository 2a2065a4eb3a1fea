/*
 * Dagger members injector for MediaButtonReceiver. On each injectMembers call it obtains a
 * MixerController from its Provider and writes it into the receiver's package-visible controller
 * field.
 */
package com.inqbarna.splyce.notification;

import com.inqbarna.splyce.music.MixerController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaButtonReceiver_MembersInjector implements MembersInjector<MediaButtonReceiver> {
  private final Provider<MixerController> controllerProvider;

  public MediaButtonReceiver_MembersInjector(Provider<MixerController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<MediaButtonReceiver> create(Provider<MixerController> controllerProvider) {
    return new MediaButtonReceiver_MembersInjector(controllerProvider);
  }

  @Override
  public void injectMembers(MediaButtonReceiver instance) {
    injectController(instance, controllerProvider.get());
  }

  /**
   * The field is assigned directly, so it must stay non-private and stay in this package.
   */
  public static void injectController(MediaButtonReceiver instance, MixerController controller) {
    instance.controller = controller;
  }
}
