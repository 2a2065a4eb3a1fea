/*
 * Binds a RepeatRow subcomponent factory into the class-keyed injector-factory map, letting
 * dagger.android inject RepeatRow instances through the subcomponent this module installs.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.ui.RepeatRow;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = Other_ContributeRepeatRow.RepeatRowSubcomponent.class)
public abstract class Other_ContributeRepeatRow {
  private Other_ContributeRepeatRow() {}

  @ClassKey(RepeatRow.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      RepeatRowSubcomponent.Factory builder);

  @Subcomponent
  public interface RepeatRowSubcomponent extends AndroidInjector<RepeatRow> {
    /**
     * Dagger implements this factory interface; its create call produces the injector for the
     * RepeatRow passed in.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RepeatRow> {}
  }
}
