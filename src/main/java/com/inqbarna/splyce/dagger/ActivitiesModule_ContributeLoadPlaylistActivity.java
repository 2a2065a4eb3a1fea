package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.songslist.LoadPlaylistActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link LoadPlaylistActivity}, used with dagger-android to allow injection of
 * dependencies into it.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for {@link LoadPlaylistActivity}
 * and binds its factory into the map used by {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributeLoadPlaylistActivity.LoadPlaylistActivitySubcomponent.class)
public abstract class ActivitiesModule_ContributeLoadPlaylistActivity {
    /**
     * Only annotations are used, so no instance of this module is ever created.
     */
    private ActivitiesModule_ContributeLoadPlaylistActivity() {
    }

    /**
     * Keyed by LoadPlaylistActivity.class; the same key bound in another module makes the
     * component fail to compile.
     */
    @Binds
    @IntoMap
    @ClassKey(LoadPlaylistActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoadPlaylistActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface LoadPlaylistActivitySubcomponent extends AndroidInjector<LoadPlaylistActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LoadPlaylistActivity> {
        }
    }
}
