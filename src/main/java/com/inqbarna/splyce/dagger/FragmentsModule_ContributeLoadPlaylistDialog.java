/*
 * Registers LoadPlaylistDialog with Dagger's Android injection. The @Binds method puts the
 * subcomponent's Factory into the multibound map under the dialog's class.
 * DispatchingAndroidInjector finds it there when LoadPlaylistDialog is injected. The module has
 * only abstract members and a private constructor, so it is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.dialogs.LoadPlaylistDialog;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * LoadPlaylistDialog.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeLoadPlaylistDialog.LoadPlaylistDialogSubcomponent.class)
public abstract class FragmentsModule_ContributeLoadPlaylistDialog {
  private FragmentsModule_ContributeLoadPlaylistDialog() {}

  /**
   * Keyed by the exact dialog class. A second binding under the same key fails the graph.
   */
  @ClassKey(LoadPlaylistDialog.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      LoadPlaylistDialogSubcomponent.Factory builder);

  @Subcomponent
  public interface LoadPlaylistDialogSubcomponent
      extends AndroidInjector<LoadPlaylistDialog> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LoadPlaylistDialog> {}
  }
}
