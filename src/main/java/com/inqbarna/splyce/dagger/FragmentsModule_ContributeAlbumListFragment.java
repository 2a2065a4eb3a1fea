/*
 * Registers AlbumListFragment with Dagger's Android injection. The @Binds method puts the
 * subcomponent's Factory into the multibound map under the fragment's class.
 * DispatchingAndroidInjector finds it there when AlbumListFragment is injected. The module has
 * only abstract members and a private constructor, so it is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.menuchooser.AlbumListFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * AlbumListFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeAlbumListFragment.AlbumListFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeAlbumListFragment {
  private FragmentsModule_ContributeAlbumListFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(AlbumListFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AlbumListFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface AlbumListFragmentSubcomponent
      extends AndroidInjector<AlbumListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AlbumListFragment> {}
  }
}
