/*
 * Waits up to 20 s of real time for the launched screen to show any text, then reports the
 * activity, whichever activity it started next, its texts and the screenshot's path. The output
 * follows even if the wait ran out, since until's result is not checked.
 */
package com.inqbarna.splyce;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start, run by {@link LaunchApp}: registers the host's stand-ins, lets the manifest's App
 * start, opens the launcher activity as Android would, runs the main looper, prints the screen's
 * texts and writes target/screenshots/launch.png. Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {
    /**
     * Name of the system property LaunchApp fills from its argument.
     */
    static final String MUSIC_FOLDER = "splyce.music";

    @Test
    public void launch() throws Exception {
        String folder = System.getProperty(MUSIC_FOLDER);
        // Without the property the MediaStore gets no folder.
        Host.register(folder == null ? null : new File(folder));
        Activity activity = Host.launch();
        Host.until(() -> !Host.texts(activity).isEmpty(), 20000); // the queue loads in the background
        System.out.println("launched " + activity.getClass().getName());
        // peek leaves the intent queued, unlike Host.follow, which consumes it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) System.out.println("  it opened " + next.getComponent().getClassName());
        for (String text : Host.texts(activity)) {
            System.out.println("  text: " + text);
        }
        System.out.println("screenshot: " + Screenshots.write(activity, "launch"));
    }
}
