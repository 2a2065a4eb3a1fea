/*
 * Registers MusicPickerFragment with Dagger's Android injection. The @Binds method puts the
 * subcomponent's Factory into the multibound map under the fragment's class.
 * DispatchingAndroidInjector finds it there when MusicPickerFragment is injected. The module has
 * only abstract members and a private constructor, so it is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.menuchooser.MusicPickerFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * MusicPickerFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeMusicPickerFragment.MusicPickerFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeMusicPickerFragment {
  private FragmentsModule_ContributeMusicPickerFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(MusicPickerFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MusicPickerFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface MusicPickerFragmentSubcomponent
      extends AndroidInjector<MusicPickerFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MusicPickerFragment> {}
  }
}
