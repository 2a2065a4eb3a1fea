/*
 * Adds Track to the types dagger.android can inject: the module installs TrackSubcomponent and
 * maps Track.class to its factory.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.model.Track;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = Other_ContributeTrack.TrackSubcomponent.class)
public abstract class Other_ContributeTrack {
  private Other_ContributeTrack() {}

  /**
   * The map key is the class literal, so lookups for a subclass of Track do not match this entry.
   */
  @ClassKey(Track.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TrackSubcomponent.Factory builder);

  @Subcomponent
  public interface TrackSubcomponent extends AndroidInjector<Track> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<Track> {}
  }
}
