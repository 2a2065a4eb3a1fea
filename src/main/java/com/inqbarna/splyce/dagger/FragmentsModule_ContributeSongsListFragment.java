/*
 * Registers SongsListFragment with Dagger's Android injection. The @Binds method puts the
 * subcomponent's Factory into the multibound map under the fragment's class.
 * DispatchingAndroidInjector finds it there when SongsListFragment is injected. The module has
 * only abstract members and a private constructor, so it is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.songslist.SongsListFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * SongsListFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeSongsListFragment.SongsListFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeSongsListFragment {
  private FragmentsModule_ContributeSongsListFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(SongsListFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SongsListFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface SongsListFragmentSubcomponent
      extends AndroidInjector<SongsListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SongsListFragment> {}
  }
}
