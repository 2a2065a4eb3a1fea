/*
 * Contributes the injector factory for MyTracksAdapter to the dagger.android map, keyed by
 * MyTracksAdapter.class, so that objects of exactly that class can be injected through the
 * subcomponent declared here.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.adapters.MyTracksAdapter;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = Other_ContributeMyTracksAdapter.MyTracksAdapterSubcomponent.class)
public abstract class Other_ContributeMyTracksAdapter {
  /**
   * The abstract module only carries declarations, so the private constructor keeps it from being
   * instantiated.
   */
  private Other_ContributeMyTracksAdapter() {}

  @ClassKey(MyTracksAdapter.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MyTracksAdapterSubcomponent.Factory builder);

  @Subcomponent
  public interface MyTracksAdapterSubcomponent extends AndroidInjector<MyTracksAdapter> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MyTracksAdapter> {}
  }
}
