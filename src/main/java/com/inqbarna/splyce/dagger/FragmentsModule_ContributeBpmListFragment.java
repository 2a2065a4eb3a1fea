/*
 * Registers BpmListFragment with Dagger's Android injection. The @Binds method places the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector finds it there when BpmListFragment is injected. The module is never
 * instantiated, since it has only abstract members and a private constructor.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.menuchooser.BpmListFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * BpmListFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeBpmListFragment.BpmListFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeBpmListFragment {
  private FragmentsModule_ContributeBpmListFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(BpmListFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      BpmListFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface BpmListFragmentSubcomponent
      extends AndroidInjector<BpmListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BpmListFragment> {}
  }
}
