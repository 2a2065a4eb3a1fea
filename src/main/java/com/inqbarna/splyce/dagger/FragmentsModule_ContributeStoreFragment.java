/*
 * Registers StoreFragment with Dagger's Android injection. The @Binds method stores the
 * subcomponent's Factory in the multibound map under the fragment's class.
 * DispatchingAndroidInjector looks it up there when StoreFragment is injected. With only abstract
 * members and a private constructor, the module is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.store.StoreFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * StoreFragment.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeStoreFragment.StoreFragmentSubcomponent.class)
public abstract class FragmentsModule_ContributeStoreFragment {
  private FragmentsModule_ContributeStoreFragment() {}

  /**
   * Keyed by the exact fragment class. A second binding under the same key fails the graph.
   */
  @ClassKey(StoreFragment.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      StoreFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface StoreFragmentSubcomponent
      extends AndroidInjector<StoreFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<StoreFragment> {}
  }
}
