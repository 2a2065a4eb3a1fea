package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.preferences.AboutActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link AboutActivity}, used with dagger-android to allow injection of
 * dependencies into it.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for {@link AboutActivity} and
 * binds its factory into the map used by {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributeAboutActivity.AboutActivitySubcomponent.class)
public abstract class ActivitiesModule_ContributeAboutActivity {
    /**
     * Dagger only reads the annotations, so this abstract module is never instantiated.
     */
    private ActivitiesModule_ContributeAboutActivity() {
    }

    /**
     * Registers the factory under AboutActivity.class; a key may appear only once in the
     * component's map, or compilation fails.
     */
    @Binds
    @IntoMap
    @ClassKey(AboutActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AboutActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface AboutActivitySubcomponent extends AndroidInjector<AboutActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AboutActivity> {
        }
    }
}
