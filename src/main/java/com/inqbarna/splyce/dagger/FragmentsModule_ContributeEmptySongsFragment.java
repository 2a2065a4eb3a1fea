/*
 * Registers EmptySongsFragment with Dagger's Android injection. The @Binds method stores the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector looks it up there when EmptySongsFragment is injected. With only
 * abstract members and a private constructor, the module is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.EmptySongsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * EmptySongsFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeEmptySongsFragment.EmptySongsFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeEmptySongsFragment {
  private FragmentsModule_ContributeEmptySongsFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(EmptySongsFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      EmptySongsFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface EmptySongsFragmentSubcomponent
      extends AndroidInjector<EmptySongsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EmptySongsFragment> {}
  }
}
