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

import java.util.List;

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
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        List<String> texts = Host.texts(main);
        assertTrue(texts.toString(), texts.contains("Add songs") && texts.contains("Settings"));
        assertTrue(Host.SERVICES.get(0).get() instanceof SplyceService);
    }
}
