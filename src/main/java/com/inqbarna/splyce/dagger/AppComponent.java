package com.inqbarna.splyce.dagger;

import android.app.Application;
import android.content.SharedPreferences;

import com.inqbarna.splyce.App;
import com.inqbarna.splyce.InjectingApplicationModule;
import com.inqbarna.splyce.model.ContentResolverHelper;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.philipshue.HueLightingManager;
import com.inqbarna.splyce.philipshue.LightStateController;
import com.inqbarna.splyce.utils.ColorSwatches;
import com.philips.lighting.hue.sdk.PHHueSDK;
import com.squareup.otto.Bus;

import dagger.Component;

import javax.inject.Singleton;

/**
 * AppComponent is the top-most component of the application, connecting the whole graph together.
 *
 * It is declared as a singleton-scoped component since we need the same one across the
 * application lifetime.
 *
 * It is annotated with the modules whose bindings the component uses to derive the object graph.
 *
 * Each one of the main bindings we need is publicly exposed through an accessor.
 */
@Singleton
@Component(
        modules = {
                InjectingApplicationModule.class,
                PersistenceModule.class,
                CommunicationModule.class,
                ThreadingModule.class,
                AndroidModule.class
        }
)
public interface AppComponent {

    // -------------------- Generic Android Components --------------------------------
    Application getApplication();
    // Each accessor needs a binding in one of the listed modules, or the component fails to
    // compile; singleton-scoped objects are shared only within one component instance.
    SharedPreferences getSharedPreferences();

    // -------------------- Persistence -----------------------------------------------
    DataFactory getDataFactory();
    ContentResolverHelper getHelper();

    // -------------------- Communication ---------------------------------------------
    Bus getBusHelper();
    MixerController getMixerController();

    // -------------------- Utils -----------------------------------------------------
    ColorSwatches getColorSwatches();

    // -------------------- Philips --------------------------------------
    PHHueSDK getPHHueSDK();
    LightStateController getLightStateController();
    HueLightingManager getHueLightingManager();

    // Fills App's injectable fields; they stay unset until this is called.
    void inject(App app);


}
