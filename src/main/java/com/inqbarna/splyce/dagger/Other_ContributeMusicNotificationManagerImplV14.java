/*
 * Registers an injector factory for MusicNotificationManagerImplV14. The nested subcomponent
 * extends AndroidInjector for that type, and its factory is contributed to a class-keyed map that
 * dagger.android uses to pick the right injector for an object's runtime class.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.notification.MusicNotificationManagerImplV14;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = Other_ContributeMusicNotificationManagerImplV14.MusicNotificationManagerImplV14Subcomponent.class)
public abstract class Other_ContributeMusicNotificationManagerImplV14 {
  private Other_ContributeMusicNotificationManagerImplV14() {}

  @ClassKey(MusicNotificationManagerImplV14.class)
  @Binds
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MusicNotificationManagerImplV14Subcomponent.Factory builder);

  @Subcomponent
  public interface MusicNotificationManagerImplV14Subcomponent
      extends AndroidInjector<MusicNotificationManagerImplV14> {
    /**
     * The factory's create method takes the instance to inject and returns its subcomponent.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MusicNotificationManagerImplV14> {}
  }
}
