package com.inqbarna.splyce;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.inqbarna.stubs.host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, run by {@link LaunchApp}: registers the host's stand-ins, lets the manifest's App
 * start, opens the launcher activity as Android would, runs the main looper, prints the screen's
 * texts and writes target/screenshots/launch.png. Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {
    static final String MUSIC_FOLDER = "splyce.music";

    /** The host's parts the app needs: the MediaStore over a music folder, and the permission a person grants. */
    static void registerHost(File musicFolder) {
        Application app = RuntimeEnvironment.getApplication();
        SERVICES.clear();
        MediaStoreProvider.scan(musicFolder);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static final List<Service> SERVICES = new ArrayList<>();

    /** Creates and starts the services the app asked for, as Android does. */
    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                SERVICES.add(Robolectric.buildService(type, intent).create().startCommand(0, SERVICES.size() + 1).get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the manifest's launcher activity as Android does. */
    static Activity openLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main.setClassName(app, launcher.getName())).setup().get();
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void launch() throws Exception {
        String folder = System.getProperty(MUSIC_FOLDER);
        registerHost(folder == null ? null : new File(folder));
        Activity activity = openLauncher();
        System.out.println("launched " + activity.getClass().getName());
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) System.out.println("  it opened " + next.getComponent().getClassName());
        for (String text : Screenshots.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  text: " + text);
        }
        System.out.println("screenshot: " + Screenshots.write(activity, "launch"));
    }
}
