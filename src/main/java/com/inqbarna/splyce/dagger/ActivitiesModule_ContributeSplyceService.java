package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.music.SplyceService;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link SplyceService}, used with dagger-android to allow injection of
 * dependencies into that service.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for {@link SplyceService} and
 * binds its factory into the map used by {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributeSplyceService.SplyceServiceSubcomponent.class)
public abstract class ActivitiesModule_ContributeSplyceService {
    /**
     * The module is never constructed; Dagger uses only its abstract bindings.
     */
    private ActivitiesModule_ContributeSplyceService() {
    }

    /**
     * Keyed by SplyceService.class in the same map as the activities, so it must not clash with
     * any other binding.
     */
    @Binds
    @IntoMap
    @ClassKey(SplyceService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SplyceServiceSubcomponent.Factory builder);

    @Subcomponent
    public interface SplyceServiceSubcomponent extends AndroidInjector<SplyceService> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SplyceService> {
        }
    }
}
