/*
 * Checks a first start with no music folder registered. Launching yields the App application and a
 * MainActivity that has started the tutorial and shows the empty screen's add hint within twenty
 * seconds, with a SplyceService as the first service Host recorded; tearDown resets Host after
 * each test.
 */
package com.inqbarna.splyce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.inqbarna.splyce.music.SplyceService;
import com.inqbarna.splyce.preferences.TutorialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void firstStartShowsTheTutorialAndTheEmptyScreenWithTheServiceRunning() throws Exception {
        Host.register(null);
        Activity main = Host.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(main instanceof MainActivity);
        // getNextStartedActivity consumes the queued intent, so the tutorial must be the first
        // activity main started.
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The text list is the failure message, so a timeout shows what the screen held instead.
        assertTrue(Host.texts(main).toString(), Host.until(() -> Host.texts(main).contains("Add songs"), 20000));
        assertTrue(Host.SERVICES.get(0).get() instanceof SplyceService);
    }
}
