/*
 * Registers MainListFragment with Dagger's Android injection. The @Binds method stores the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector looks it up there when MainListFragment is injected. With only
 * abstract members and a private constructor, the module is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.songslist.MainListFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * MainListFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeMainListFragment.MainListFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeMainListFragment {
  private FragmentsModule_ContributeMainListFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(MainListFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MainListFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface MainListFragmentSubcomponent
      extends AndroidInjector<MainListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MainListFragment> {}
  }
}
