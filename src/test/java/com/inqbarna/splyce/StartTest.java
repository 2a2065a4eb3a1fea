package com.inqbarna.splyce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.inqbarna.soundlib.automixer.AutoMixer;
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
        AutoMixer.cleanup();
    }

    @Test
    public void firstStartShowsTheTutorialAndTheEmptyScreenWithTheServiceRunning() throws Exception {
        LaunchScreen.registerHost(null);
        Activity main = LaunchScreen.openLauncher();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(main instanceof MainActivity);
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        List<String> texts = Screenshots.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Add songs") && texts.contains("Settings"));
        assertTrue(LaunchScreen.SERVICES.get(0) instanceof SplyceService);
    }
}
