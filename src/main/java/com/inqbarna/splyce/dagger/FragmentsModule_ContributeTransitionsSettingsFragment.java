/*
 * Registers TransitionsSettingsFragment with Dagger's Android injection. The @Binds method places
 * the subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector finds it there when TransitionsSettingsFragment is injected. The
 * module is never instantiated, since it has only abstract members and a private constructor.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.preferences.TransitionsSettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * TransitionsSettingsFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeTransitionsSettingsFragment.TransitionsSettingsFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeTransitionsSettingsFragment {
  private FragmentsModule_ContributeTransitionsSettingsFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(TransitionsSettingsFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TransitionsSettingsFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface TransitionsSettingsFragmentSubcomponent
      extends AndroidInjector<TransitionsSettingsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TransitionsSettingsFragment> {}
  }
}
