/*
 * Gives TrackRow an injector. A subcomponent extending AndroidInjector<TrackRow> is installed by
 * this module, and its factory is stored in the multibound map under TrackRow.class.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.ui.TrackRow;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = Other_ContributeTrackRow.TrackRowSubcomponent.class)
public abstract class Other_ContributeTrackRow {
  private Other_ContributeTrackRow() {}

  @ClassKey(TrackRow.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TrackRowSubcomponent.Factory builder);

  @Subcomponent
  public interface TrackRowSubcomponent extends AndroidInjector<TrackRow> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TrackRow> {}
  }
}
