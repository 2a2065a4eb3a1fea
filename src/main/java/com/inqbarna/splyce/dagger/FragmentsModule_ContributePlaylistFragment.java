/*
 * Registers PlaylistFragment with Dagger's Android injection. The @Binds method puts the
 * subcomponent's Factory into the multibound map under the fragment's class.
 * DispatchingAndroidInjector finds it there when PlaylistFragment is injected. The module has only
 * abstract members and a private constructor, so it is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.songslist.PlaylistFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * PlaylistFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributePlaylistFragment.PlaylistFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributePlaylistFragment {
  private FragmentsModule_ContributePlaylistFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(PlaylistFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PlaylistFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface PlaylistFragmentSubcomponent
      extends AndroidInjector<PlaylistFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PlaylistFragment> {}
  }
}
