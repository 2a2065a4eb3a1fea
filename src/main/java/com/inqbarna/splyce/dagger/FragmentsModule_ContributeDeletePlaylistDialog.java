/*
 * Registers DeletePlaylistDialog with Dagger's Android injection. The @Binds method puts the
 * subcomponent's Factory into the multibound map under the dialog's class.
 * DispatchingAndroidInjector finds it there when DeletePlaylistDialog is injected. The module has
 * only abstract members and a private constructor, so it is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.dialogs.DeletePlaylistDialog;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * DeletePlaylistDialog.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeDeletePlaylistDialog.DeletePlaylistDialogSubcomponent.class)
public abstract class FragmentsModule_ContributeDeletePlaylistDialog {
  private FragmentsModule_ContributeDeletePlaylistDialog() {}

  /**
   * Keyed by the exact dialog class. A second binding under the same key fails the graph.
   */
  @ClassKey(DeletePlaylistDialog.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DeletePlaylistDialogSubcomponent.Factory builder);

  @Subcomponent
  public interface DeletePlaylistDialogSubcomponent
      extends AndroidInjector<DeletePlaylistDialog> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeletePlaylistDialog> {}
  }
}
