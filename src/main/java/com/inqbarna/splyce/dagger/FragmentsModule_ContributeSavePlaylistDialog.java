/*
 * Registers SavePlaylistDialog with Dagger's Android injection. The @Binds method puts the
 * subcomponent's Factory into the multibound map under the dialog's class.
 * DispatchingAndroidInjector finds it there when SavePlaylistDialog is injected. The module has
 * only abstract members and a private constructor, so it is never instantiated.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.dialogs.SavePlaylistDialog;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that the map binding below exposes as the injector factory for
 * SavePlaylistDialog.
 */
@dagger.Module(subcomponents = FragmentsModule_ContributeSavePlaylistDialog.SavePlaylistDialogSubcomponent.class)
public abstract class FragmentsModule_ContributeSavePlaylistDialog {
  private FragmentsModule_ContributeSavePlaylistDialog() {}

  /**
   * Keyed by the exact dialog class. A second binding under the same key fails the graph.
   */
  @ClassKey(SavePlaylistDialog.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SavePlaylistDialogSubcomponent.Factory builder);

  @Subcomponent
  public interface SavePlaylistDialogSubcomponent
      extends AndroidInjector<SavePlaylistDialog> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SavePlaylistDialog> {}
  }
}
