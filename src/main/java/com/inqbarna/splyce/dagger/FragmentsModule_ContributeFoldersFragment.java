/*
 * Registers FoldersFragment with Dagger's Android injection. The @Binds method places the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector finds it there when FoldersFragment is injected. The module is never
 * instantiated, since it has only abstract members and a private constructor.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.menuchooser.folders.FoldersFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * FoldersFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeFoldersFragment.FoldersFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeFoldersFragment {
  private FragmentsModule_ContributeFoldersFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(FoldersFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      FoldersFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface FoldersFragmentSubcomponent
      extends AndroidInjector<FoldersFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FoldersFragment> {}
  }
}
