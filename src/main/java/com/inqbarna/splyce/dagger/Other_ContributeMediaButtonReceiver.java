/*
 * Makes MediaButtonReceiver injectable through dagger.android by installing a subcomponent for it
 * and placing that subcomponent's factory in the injector-factory map under
 * MediaButtonReceiver.class.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.notification.MediaButtonReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = Other_ContributeMediaButtonReceiver.MediaButtonReceiverSubcomponent.class)
public abstract class Other_ContributeMediaButtonReceiver {
  private Other_ContributeMediaButtonReceiver() {}

  /**
   * Two modules binding the same class key into this map would conflict, so this class may have
   * only this one entry.
   */
  @ClassKey(MediaButtonReceiver.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MediaButtonReceiverSubcomponent.Factory builder);

  @Subcomponent
  public interface MediaButtonReceiverSubcomponent extends AndroidInjector<MediaButtonReceiver> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MediaButtonReceiver> {}
  }
}
