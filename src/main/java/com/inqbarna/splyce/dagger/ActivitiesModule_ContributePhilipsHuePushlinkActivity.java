package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.philipshue.PhilipsHuePushlinkActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link PhilipsHuePushlinkActivity}, used with dagger-android to allow
 * injection of dependencies into it.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for
 * {@link PhilipsHuePushlinkActivity} and binds its factory into the map used by
 * {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributePhilipsHuePushlinkActivity.PhilipsHuePushlinkActivitySubcomponent.class)
public abstract class ActivitiesModule_ContributePhilipsHuePushlinkActivity {
    /**
     * Dagger reads only the annotations, so construction is prevented.
     */
    private ActivitiesModule_ContributePhilipsHuePushlinkActivity() {
    }

    /**
     * Registers under PhilipsHuePushlinkActivity.class; binding the same class key elsewhere in
     * the component makes compilation fail.
     */
    @Binds
    @IntoMap
    @ClassKey(PhilipsHuePushlinkActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PhilipsHuePushlinkActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface PhilipsHuePushlinkActivitySubcomponent extends AndroidInjector<PhilipsHuePushlinkActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PhilipsHuePushlinkActivity> {
        }
    }
}
