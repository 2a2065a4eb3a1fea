/*
 * Registers SongListFragment with Dagger's Android injection. The @Binds method stores the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector looks it up there when SongListFragment is injected. With only
 * abstract members and a private constructor, the module is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.menuchooser.SongListFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * SongListFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeSongListFragment.SongListFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeSongListFragment {
  private FragmentsModule_ContributeSongListFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(SongListFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SongListFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface SongListFragmentSubcomponent
      extends AndroidInjector<SongListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SongListFragment> {}
  }
}
