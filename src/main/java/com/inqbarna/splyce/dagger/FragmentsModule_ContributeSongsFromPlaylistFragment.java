/*
 * Registers SongsFromPlaylistFragment with Dagger's Android injection. The @Binds method places
 * the subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector finds it there when SongsFromPlaylistFragment is injected. The module
 * is never instantiated, since it has only abstract members and a private constructor.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.menuchooser.SongsFromPlaylistFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * SongsFromPlaylistFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeSongsFromPlaylistFragment.SongsFromPlaylistFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeSongsFromPlaylistFragment {
  private FragmentsModule_ContributeSongsFromPlaylistFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(SongsFromPlaylistFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SongsFromPlaylistFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface SongsFromPlaylistFragmentSubcomponent
      extends AndroidInjector<SongsFromPlaylistFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SongsFromPlaylistFragment> {}
  }
}
