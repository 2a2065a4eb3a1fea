package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.philipshue.PhilipsHueLightsActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link PhilipsHueLightsActivity}, used with dagger-android to allow injection
 * of dependencies into it.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for
 * {@link PhilipsHueLightsActivity} and binds its factory into the map used by
 * {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributePhilipsHueLightsActivity.PhilipsHueLightsActivitySubcomponent.class)
public abstract class ActivitiesModule_ContributePhilipsHueLightsActivity {
    /**
     * Blocked constructor: the module contributes only abstract bindings and is never
     * instantiated.
     */
    private ActivitiesModule_ContributePhilipsHueLightsActivity() {
    }

    /**
     * Keyed by PhilipsHueLightsActivity.class; the key must stay unique in the component's map, or
     * compilation fails.
     */
    @Binds
    @IntoMap
    @ClassKey(PhilipsHueLightsActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PhilipsHueLightsActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface PhilipsHueLightsActivitySubcomponent extends AndroidInjector<PhilipsHueLightsActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PhilipsHueLightsActivity> {
        }
    }
}
