/*
 * Registers PlayerFragment with Dagger's Android injection. The @Binds method places the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector finds it there when PlayerFragment is injected. The module is never
 * instantiated, since it has only abstract members and a private constructor.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.songslist.PlayerFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * PlayerFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributePlayerFragment.PlayerFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributePlayerFragment {
  private FragmentsModule_ContributePlayerFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(PlayerFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PlayerFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface PlayerFragmentSubcomponent
      extends AndroidInjector<PlayerFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PlayerFragment> {}
  }
}
