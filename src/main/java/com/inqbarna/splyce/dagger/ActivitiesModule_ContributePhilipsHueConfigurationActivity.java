package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.philipshue.PhilipsHueConfigurationActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link PhilipsHueConfigurationActivity}, used with dagger-android to allow
 * injection of dependencies into it.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for
 * {@link PhilipsHueConfigurationActivity} and binds its factory into the map used by
 * {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributePhilipsHueConfigurationActivity.PhilipsHueConfigurationActivitySubcomponent.class)
public abstract class ActivitiesModule_ContributePhilipsHueConfigurationActivity {
    /**
     * Abstract bindings only, so Dagger never needs to create this module.
     */
    private ActivitiesModule_ContributePhilipsHueConfigurationActivity() {
    }

    /**
     * Maps PhilipsHueConfigurationActivity.class to its injector factory; a second binding for
     * this key anywhere in the component is a compile error.
     */
    @Binds
    @IntoMap
    @ClassKey(PhilipsHueConfigurationActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PhilipsHueConfigurationActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface PhilipsHueConfigurationActivitySubcomponent extends AndroidInjector<PhilipsHueConfigurationActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PhilipsHueConfigurationActivity> {
        }
    }
}
