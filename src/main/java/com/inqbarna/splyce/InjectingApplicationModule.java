/*
 * Dagger module that builds application-wide objects from the App it receives. It provides the
 * application and its context, a DataFactory backed by an OrmHelper database, one PHHueSDK, and a
 * HueLightingManager together with its LightStateController. With @Singleton scoping each provider
 * runs at most once per component, so every consumer shares the same instances.
 */
package com.inqbarna.splyce;

import android.content.Context;
import android.os.Build;

import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.dagger.PersistenceModule;
import com.inqbarna.splyce.model.DataFactoryImpl;
import com.inqbarna.splyce.model.controller.OrmHelper;
import com.inqbarna.splyce.philipshue.HueLightingManager;
import com.inqbarna.splyce.philipshue.LightStateController;
import com.inqbarna.splyce.preferences.Preferences;
import com.philips.lighting.hue.sdk.PHHueSDK;

import dagger.Provides;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;
import javax.inject.Singleton;

@dagger.Module
public class InjectingApplicationModule {
    final App mApp;

    public InjectingApplicationModule(App app) {
        this.mApp = app;
    }

    @Application
    @Provides
    @Singleton
    public Context provideApplicationContext() {
        return mApp.getApplicationContext();
    }

    @Provides
    @Singleton
    public android.app.Application provideApplication() {
        return mApp;
    }

    @Provides
    @Singleton
    DataFactory provideDataFactory(@PersistenceModule.DBName String dbName) {
        // The database name comes from the PersistenceModule binding qualified by DBName.
        // App.getInstance() must already be set at this point, which App.onCreate does before it
        // builds the component.
        OrmHelper ormHelper = new OrmHelper(mApp.getApplicationContext(), dbName);
        return new DataFactoryImpl(ormHelper, App.getInstance().androidInjector());
    }

    @Provides
    @Singleton
    PHHueSDK providePHHueSDK() {
        PHHueSDK sdk = PHHueSDK.create();
        // Names this device to the SDK using the platform's model string.
        sdk.setDeviceName(Build.MODEL);
        return sdk;
    }

    @Provides
    @Singleton
    HueLightingManager provideHueLightingManger(Preferences preferences, PHHueSDK phHueSDK, LightStateController lightStateController) {
        return new HueLightingManager(mApp.getApplicationContext(), preferences, phHueSDK, lightStateController);
    }

    @Provides
    @Singleton
    LightStateController provideLightStateController() {
        return new LightStateController();
    }

    /**
     * Retained at runtime and allowed on fields, methods and parameters, so it can qualify any of
     * these injection points.
     */
    @Qualifier
    @Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Application {
    }
}
