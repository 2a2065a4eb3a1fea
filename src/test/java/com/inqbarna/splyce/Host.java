/*
 * Acts as the Android host around the app inside Robolectric, so whole-app runs reach it only
 * through the calls Android would answer. register prepares providers and permission, launch
 * resolves and opens the launcher activity, runStartedServices and follow turn intents the app
 * sent into running services and activities, idle and until move the main looper's clock, and
 * tearDown undoes what a run left behind. Services created along the way stay in SERVICES between
 * those calls, so a later startService reaches the same instance.
 */
package com.inqbarna.splyce;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.soundlib.automixer.AutoMixer;
import com.inqbarna.stubs.host.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run, as Android plays it: the MediaStore over a music folder, the
 * permission a person grants, the launcher, the services the app starts, the activities it opens.
 */
public final class Host {
    /**
     * Static and shared by every run in the process; register and tearDown both clear it.
     */
    static final List<ServiceController<? extends Service>> SERVICES = new ArrayList<>();

    private Host() {
    }

    /**
     * The MediaStore holds the audio files of the folder (none when null); storage access is
     * granted; the manifest's own content providers are created, as at a process's start.
     */
    public static void register(File musicFolder) {
        SERVICES.clear();
        MediaStoreProvider.scan(musicFolder);
        // Registered before the app's own providers are created.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            // Every provider the manifest declares is loaded by class name and attached at its
            // authority; an unknown package or class stops the run with IllegalStateException.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the manifest's launcher activity and lets the services it starts run. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first matching activity is taken; if none matches, get(0) throws.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // The intent is made explicit so the activity receives its own component, and setup runs
        // it through its start-up lifecycle.
        Activity activity = Robolectric.buildActivity(launcher, main.setClassName(app, launcher.getName())).setup().get();
        // Services the activity asked for during setup only start now, and the following second
        // lets their posted work run.
        runStartedServices();
        idle(1000);
        return activity;
    }

    /** Hands each intent the app sent to startService to its service, created first if it is not running, as Android does. */
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Start ids count from 1 again on each call.
        int startId = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) continue; // no such service is installed here
            ServiceController<? extends Service> running = null;
            // Matched by class name, so a second intent for a running service reaches the same
            // instance and create runs only once.
            for (ServiceController<? extends Service> service : SERVICES) {
                if (service.get().getClass().getName().equals(intent.getComponent().getClassName())) running = service;
            }
            if (running == null) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                SERVICES.add(running = Robolectric.buildService(type, intent).create());
            }
            // Every intent gets its own startCommand, in the order the app sent them.
            running.withIntent(intent).startCommand(0, ++startId);
        }
        // Work the services posted while starting runs before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that {@code from} started last, as Android does. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent; with none left it is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity opened = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return opened;
    }

    /** Lets the app's clock run: posted work, the engine, animations. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the clock run until the condition holds, 20 ms of it for each 5 ms that background
     * threads get in real time; false if it does not hold within the real time given.
     */
    public static boolean until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The deadline is in real time while the app clock moves 20 ms per round; with waitFor's
        // 20 s and at least 5 ms of sleep per round, that is at most about 4000 rounds, some 80 s
        // of app time. The condition is checked first, so one that already holds returns true at
        // once.
        for (long end = System.currentTimeMillis() + timeoutMillis; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) return false;
            idle(20);
        }
        return true;
    }

    /** As until, failing the test when the condition does not hold within 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", until(condition, 20_000));
    }

    public static List<String> texts(Activity activity) {
        return Screenshots.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The first shown view under v that shows the text, or is of the type, given; null if none. */
    public static View find(View v, Object textOrType) {
        // Depth-first, a parent before its children; a text matches only a shown TextView with
        // exactly that text, while a type matches any view that is an instance of it.
        if (textOrType instanceof String ? v instanceof TextView && v.isShown() && ((String) textOrType).contentEquals(((TextView) v).getText())
                : ((Class<?>) textOrType).isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), textOrType);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Ends the run: the services stop and process-wide state goes, as when the process dies. */
    public static void tearDown() {
        // Services go first, then AutoMixer's singleton and IabHelper's test state, so the next
        // register starts from nothing.
        for (ServiceController<? extends Service> service : SERVICES) service.destroy();
        SERVICES.clear();
        AutoMixer.cleanup();
        IabHelper.resetForTesting();
    }
}
