package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.preferences.MainSettingsActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link MainSettingsActivity}, used with dagger-android to allow injection of
 * dependencies into it.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for {@link MainSettingsActivity}
 * and binds its factory into the map used by {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributeMainSettingsActivity.MainSettingsActivitySubcomponent.class)
public abstract class ActivitiesModule_ContributeMainSettingsActivity {
    /**
     * Only the annotations matter here, so construction is blocked.
     */
    private ActivitiesModule_ContributeMainSettingsActivity() {
    }

    /**
     * Keyed by MainSettingsActivity.class; binding that key in another module too breaks
     * compilation of the component.
     */
    @Binds
    @IntoMap
    @ClassKey(MainSettingsActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainSettingsActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface MainSettingsActivitySubcomponent extends AndroidInjector<MainSettingsActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MainSettingsActivity> {
        }
    }
}
