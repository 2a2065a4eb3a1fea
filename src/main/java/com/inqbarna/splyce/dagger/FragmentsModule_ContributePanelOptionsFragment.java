/*
 * Registers PanelOptionsFragment with Dagger's Android injection. The @Binds method stores the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector looks it up there when PanelOptionsFragment is injected. With only
 * abstract members and a private constructor, the module is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.songslist.PanelOptionsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * PanelOptionsFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributePanelOptionsFragment.PanelOptionsFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributePanelOptionsFragment {
  private FragmentsModule_ContributePanelOptionsFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(PanelOptionsFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PanelOptionsFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface PanelOptionsFragmentSubcomponent
      extends AndroidInjector<PanelOptionsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PanelOptionsFragment> {}
  }
}
