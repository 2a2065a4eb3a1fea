/*
 * Sets MyTracksAdapter's controller field from a MixerController provider, resolving it once per
 * injectMembers call. injectController is a plain field write that can be used without a provider.
 * MyTracksAdapter needs this field filled before its constructor registers the observer.
 */
package com.inqbarna.splyce.adapters;

import com.inqbarna.splyce.music.MixerController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyTracksAdapter_MembersInjector implements MembersInjector<MyTracksAdapter> {
  private final Provider<MixerController> controllerProvider;

  public MyTracksAdapter_MembersInjector(Provider<MixerController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<MyTracksAdapter> create(
      Provider<MixerController> controllerProvider) {
    return new MyTracksAdapter_MembersInjector(controllerProvider);
  }

  @Override
  public void injectMembers(MyTracksAdapter instance) {
    injectController(instance, controllerProvider.get());
  }

  public static void injectController(MyTracksAdapter instance, MixerController controller) {
    instance.controller = controller;
  }
}
