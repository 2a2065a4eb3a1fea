/*
 * Wires HeadsetUnpluggedIntentReceiver into dagger.android injection. The module declares a
 * subcomponent whose factory creates an injector for that receiver, and the binding method adds
 * that factory to a multibound map under the receiver's class key.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.music.HeadsetUnpluggedIntentReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = Other_ContributeHeadsetUnpluggedIntentReceiver.HeadsetUnpluggedIntentReceiverSubcomponent.class)
public abstract class Other_ContributeHeadsetUnpluggedIntentReceiver {
  private Other_ContributeHeadsetUnpluggedIntentReceiver() {}

  @ClassKey(HeadsetUnpluggedIntentReceiver.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      HeadsetUnpluggedIntentReceiverSubcomponent.Factory builder);

  @Subcomponent
  public interface HeadsetUnpluggedIntentReceiverSubcomponent
      extends AndroidInjector<HeadsetUnpluggedIntentReceiver> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<HeadsetUnpluggedIntentReceiver> {}
  }
}
