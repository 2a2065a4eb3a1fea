/*
 * Registers MainSettingsFragment with Dagger's Android injection. The @Binds method places the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector finds it there when MainSettingsFragment is injected. The module is
 * never instantiated, since it has only abstract members and a private constructor.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.preferences.MainSettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * MainSettingsFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeMainSettingsFragment.MainSettingsFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeMainSettingsFragment {
  private FragmentsModule_ContributeMainSettingsFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(MainSettingsFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MainSettingsFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface MainSettingsFragmentSubcomponent
      extends AndroidInjector<MainSettingsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MainSettingsFragment> {}
  }
}
