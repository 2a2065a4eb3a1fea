/*
 * Registers PlaylistsFragment with Dagger's Android injection. The @Binds method places the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector finds it there when PlaylistsFragment is injected. The module is
 * never instantiated, since it has only abstract members and a private constructor.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.songslist.PlaylistsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * PlaylistsFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributePlaylistsFragment.PlaylistsFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributePlaylistsFragment {
  private FragmentsModule_ContributePlaylistsFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(PlaylistsFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PlaylistsFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface PlaylistsFragmentSubcomponent
      extends AndroidInjector<PlaylistsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PlaylistsFragment> {}
  }
}
