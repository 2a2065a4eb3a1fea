package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.menuchooser.MusicChooserActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link MusicChooserActivity}, used with dagger-android to allow injection of
 * dependencies into it.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for {@link MusicChooserActivity}
 * and binds its factory into the map used by {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributeMusicChooserActivity.MusicChooserActivitySubcomponent.class)
public abstract class ActivitiesModule_ContributeMusicChooserActivity {
    /**
     * No instance is needed, since this module holds only abstract bindings.
     */
    private ActivitiesModule_ContributeMusicChooserActivity() {
    }

    /**
     * Registers under MusicChooserActivity.class; the key must be unique across all modules in the
     * component or compilation fails.
     */
    @Binds
    @IntoMap
    @ClassKey(MusicChooserActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MusicChooserActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface MusicChooserActivitySubcomponent extends AndroidInjector<MusicChooserActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MusicChooserActivity> {
        }
    }
}
