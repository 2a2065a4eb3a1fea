/*
 * Application subclass that sets up the process-wide libraries once at start-up, builds the Dagger
 * component and hands its injector to Android components through HasAndroidInjector. onCreate runs
 * the library setup, then stores the static instance, builds the component with the application
 * and persistence modules, and injects this object. The instance is stored before the component is
 * built because InjectingApplicationModule.provideDataFactory calls App.getInstance() while
 * creating its object.
 */
package com.inqbarna.splyce;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.chibatching.kotpref.Kotpref;
import com.flurry.android.FlurryAgent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.inqbarna.splyce.dagger.AppComponent;
import com.inqbarna.splyce.dagger.DaggerAppComponent;
import com.inqbarna.splyce.dagger.PersistenceModule;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterConfig;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends MultiDexApplication implements HasAndroidInjector {

    /**
     * Assigned only in onCreate, so getInstance() returns null until the framework has created the
     * application.
     */
    private static App instance;
    /**
     * Filled by component.inject(this) in onCreate, and androidInjector() returns it, so that
     * method gives null before the injection has run.
     */
    @Inject DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

    private AppComponent component;

    public AndroidInjector<Object> androidInjector() {
        return dispatchingAndroidInjector;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidThreeTen.init(this);
        Kotpref.INSTANCE.init(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // From here on every Timber call goes through AppTree, which writes to the platform log
        // and to Crashlytics.
        Timber.plant(new AppTree());
        new FlurryAgent.Builder().build(this, "YOUR_FLURRY_API_KEY");
        // Must come before the component is built, because the DataFactory provider reads
        // App.getInstance().
        App.instance = this;
        component = DaggerAppComponent.builder()
                .injectingApplicationModule(new InjectingApplicationModule(this))
                .persistenceModule(new PersistenceModule())
                .build();
        // Writes the injector field that androidInjector() returns, so Android components can only
        // be injected after this line.
        component.inject(this);
        TwitterConfig config = new TwitterConfig.Builder(this)
                .debug(false)
                .logger(new DefaultLogger(Log.INFO))
                .build();
        Twitter.initialize(config);
    }
}
