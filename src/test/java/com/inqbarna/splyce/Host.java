package com.inqbarna.splyce;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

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

/**
 * The host's part of a run, as Android plays it: the MediaStore over a music folder, the
 * permission a person grants, the launcher, the services the app starts, the activities it opens.
 */
public final class Host {
    static final List<ServiceController<? extends Service>> SERVICES = new ArrayList<>();

    private Host() {
    }

    /** The MediaStore holds the audio files of the folder (none when null); storage access is granted. */
    public static void register(File musicFolder) {
        SERVICES.clear();
        MediaStoreProvider.scan(musicFolder);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the manifest's launcher activity and lets the services it starts run. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main.setClassName(app, launcher.getName())).setup().get();
        runStartedServices();
        idle(1000);
        return activity;
    }

    /** Creates and starts the services the app asked for, as Android does. */
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            SERVICES.add(Robolectric.buildService(type, intent).create().startCommand(0, SERVICES.size() + 1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that {@code from} started last, as Android does. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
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

    public static List<String> texts(Activity activity) {
        return Screenshots.visibleTexts(activity.getWindow().getDecorView());
    }

    /** Ends the run: the services stop and process-wide state goes, as when the process dies. */
    public static void tearDown() {
        for (ServiceController<? extends Service> service : SERVICES) service.destroy();
        SERVICES.clear();
        AutoMixer.cleanup();
        IabHelper.resetForTesting();
    }
}
