package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.share.ShareActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Dagger module for {@link ShareActivity}, used with dagger-android to allow injection of
 * dependencies into it.
 *
 * It declares a subcomponent that is an {@link AndroidInjector} for {@link ShareActivity} and
 * binds its factory into the map used by {@link dagger.android.DispatchingAndroidInjector}.
 */
@dagger.Module(subcomponents = ActivitiesModule_ContributeShareActivity.ShareActivitySubcomponent.class)
public abstract class ActivitiesModule_ContributeShareActivity {
    /**
     * Abstract bindings only, so no instance is created.
     */
    private ActivitiesModule_ContributeShareActivity() {
    }

    /**
     * Maps ShareActivity.class to its factory; the key may appear once in the component's map.
     */
    @Binds
    @IntoMap
    @ClassKey(ShareActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ShareActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface ShareActivitySubcomponent extends AndroidInjector<ShareActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ShareActivity> {
        }
    }
}
