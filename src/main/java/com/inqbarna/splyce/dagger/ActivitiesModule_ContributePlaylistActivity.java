package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.songslist.PlaylistActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link PlaylistActivity}, used with dagger-android to allow injection of
 * dependencies into it.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for {@link PlaylistActivity} and
 * binds its factory into the map used by {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributePlaylistActivity.PlaylistActivitySubcomponent.class)
public abstract class ActivitiesModule_ContributePlaylistActivity {
    /**
     * Never instantiated; only the abstract bindings are used.
     */
    private ActivitiesModule_ContributePlaylistActivity() {
    }

    /**
     * Keyed by PlaylistActivity.class; a duplicate key in another module is rejected at compile
     * time.
     */
    @Binds
    @IntoMap
    @ClassKey(PlaylistActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PlaylistActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface PlaylistActivitySubcomponent extends AndroidInjector<PlaylistActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PlaylistActivity> {
        }
    }
}
