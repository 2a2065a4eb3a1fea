package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.store.StoreActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link StoreActivity}, used with dagger-android to allow injection of
 * dependencies into it.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for {@link StoreActivity} and
 * binds its factory into the map used by {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributeStoreActivity.StoreActivitySubcomponent.class)
public abstract class ActivitiesModule_ContributeStoreActivity {
    /**
     * Only the annotations are read, so construction is blocked.
     */
    private ActivitiesModule_ContributeStoreActivity() {
    }

    /**
     * Registers under StoreActivity.class; binding this key twice across modules fails
     * compilation.
     */
    @Binds
    @IntoMap
    @ClassKey(StoreActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(StoreActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface StoreActivitySubcomponent extends AndroidInjector<StoreActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<StoreActivity> {
        }
    }
}
