/*
 * Enables dagger.android injection of TracksLoader by installing a subcomponent for it and
 * contributing that subcomponent's factory to the class-keyed factory map.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.menuchooser.utils.TracksLoader;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = Other_ContributeTracksLoader.TracksLoaderSubcomponent.class)
public abstract class Other_ContributeTracksLoader {
  private Other_ContributeTracksLoader() {}

  /**
   * Dagger supplies the argument itself, the subcomponent factory, as the bound value, so no
   * factory is written by hand.
   */
  @ClassKey(TracksLoader.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TracksLoaderSubcomponent.Factory builder);

  @Subcomponent
  public interface TracksLoaderSubcomponent extends AndroidInjector<TracksLoader> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TracksLoader> {}
  }
}
