/*
 * Covers only MusicNotificationManagerImplV21, whatever the general class name suggests. It
 * installs a subcomponent that injects that class and binds the subcomponent's factory into the
 * injector-factory map under MusicNotificationManagerImplV21.class.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.notification.MusicNotificationManagerImplV21;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = Other_ContributesInjector.MusicNotificationManagerImplV21Subcomponent.class)
public abstract class Other_ContributesInjector {
  private Other_ContributesInjector() {}

  /**
   * Only the V21 class is keyed here; a V14 instance is matched by the entry in
   * Other_ContributeMusicNotificationManagerImplV14 instead.
   */
  @ClassKey(MusicNotificationManagerImplV21.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MusicNotificationManagerImplV21Subcomponent.Factory builder);

  @Subcomponent
  public interface MusicNotificationManagerImplV21Subcomponent
      extends AndroidInjector<MusicNotificationManagerImplV21> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MusicNotificationManagerImplV21> {}
  }
}
