package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.preferences.TutorialActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link TutorialActivity}, used with dagger-android to allow injection of
 * dependencies into it.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for {@link TutorialActivity} and
 * binds its factory into the map used by {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributeTutorialActivity.TutorialActivitySubcomponent.class)
public abstract class ActivitiesModule_ContributeTutorialActivity {
    /**
     * Never instantiated, since the module holds only abstract bindings.
     */
    private ActivitiesModule_ContributeTutorialActivity() {
    }

    /**
     * Keyed by TutorialActivity.class; the key must be unique in the component's map, or
     * compilation fails.
     */
    @Binds
    @IntoMap
    @ClassKey(TutorialActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TutorialActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface TutorialActivitySubcomponent extends AndroidInjector<TutorialActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<TutorialActivity> {
        }
    }
}
