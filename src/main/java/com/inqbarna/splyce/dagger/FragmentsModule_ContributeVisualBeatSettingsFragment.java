/*
 * Lets a VisualBeatSettingsFragment be field-injected through dagger.android. The module installs
 * a subcomponent and binds that subcomponent's factory into a map keyed by the fragment's class,
 * so a dispatching injector can find the factory, create a subcomponent and inject the fragment.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.preferences.VisualBeatSettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentsModule_ContributeVisualBeatSettingsFragment.VisualBeatSettingsFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeVisualBeatSettingsFragment {
  private FragmentsModule_ContributeVisualBeatSettingsFragment() {}

  @ClassKey(VisualBeatSettingsFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      VisualBeatSettingsFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface VisualBeatSettingsFragmentSubcomponent
      extends AndroidInjector<VisualBeatSettingsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VisualBeatSettingsFragment> {}
  }
}
