/*
 * Registers ArtistListFragment with Dagger's Android injection. The @Binds method stores the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector looks it up there when ArtistListFragment is injected. With only
 * abstract members and a private constructor, the module is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.menuchooser.ArtistListFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * ArtistListFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeArtistsListFragment.ArtistListFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeArtistsListFragment {
  private FragmentsModule_ContributeArtistsListFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(ArtistListFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ArtistListFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface ArtistListFragmentSubcomponent
      extends AndroidInjector<ArtistListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ArtistListFragment> {}
  }
}
