/*
 * Registers PlaylistListFragment with Dagger's Android injection. The @Binds method stores the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector looks it up there when PlaylistListFragment is injected. With only
 * abstract members and a private constructor, the module is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.menuchooser.PlaylistListFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * PlaylistListFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributePlaylistListFragment.PlaylistListFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributePlaylistListFragment {
  private FragmentsModule_ContributePlaylistListFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(PlaylistListFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PlaylistListFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface PlaylistListFragmentSubcomponent
      extends AndroidInjector<PlaylistListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PlaylistListFragment> {}
  }
}
