/*
 * Runs the AutoMixer singleton end to end against generated click tracks and records what its
 * delegate hears as strings in events. The data source serves files from a queue without removing
 * them; the delegate removes the head only when a transition starts into a real track, so the
 * queue's head is always what the mixer loads next. Each file is named after its whole BPM, and
 * that name is both the persistent id and the BPM the source reports. Settings go through
 * configure and the looper clock through run, so every check is tied to an amount of simulated
 * time.
 */
package com.inqbarna.soundlib.automixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.inqbarna.soundlib.TestWavs;
import com.inqbarna.soundlib.automixer.AutoMixer.AutoMixerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoMixerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AutoMixer mixer;
    private final Deque<File> queue = new ArrayDeque<>();
    private final List<String> events = new ArrayList<>();
    /**
     * What the data source answers for isAppCurrentlyInBackground; only
     * backgroundStopsTrackUpdates sets it.
     */
    private boolean background;

    private final SplyceDataSource source = new SplyceDataSource() {
        @Override public void fillInNextTrackInfo(Track track) {
            // peek, not poll: asking again before the next transition starts yields the same file.
            File file = queue.peek();
            track.setPersistentId(file.getName());
            track.setURL(file.getPath());
            // "120.wav" gives 120; a name that is not a number would make parseFloat throw.
            track.setBPM(Float.parseFloat(file.getName().replace(".wav", "")));
        }
        @Override public boolean hasNextTrack() { return !queue.isEmpty(); }
        @Override public boolean isNextTrackReadyToLoad() { return true; }
        @Override public boolean hasProFeaturesEnabled() { return true; }
        @Override public boolean isAppCurrentlyInBackground() { return background; }
    };

    private final AutoMixerDelegate delegate = new AutoMixerDelegate() {
        @Override public void decoderFailedLoading(Track track) { events.add("failed " + track.getPersistentId()); }
        @Override public void decoderFailedDecoding(Track track) { }
        @Override public void autoMixerChangedAudioValues(AutoMixer autoMixer) { }
        @Override public void onTransitionStart(Track from, Track to, Transition transition) {
            // A transition into nothing ends playback, so there is no file to drop.
            if (to != null) queue.poll();
            // Recorded as "start from>to transition", with "-" for a missing track.
            events.add("start " + id(from) + ">" + id(to) + " " + transition);
        }
        @Override public void onTransitionEnd(Track from, Track to, Transition transition) { events.add("end " + id(from) + ">" + id(to)); }
        @Override public void onAutoMixerStateChange(AutoMixerState newState) { events.add(newState.name()); }
        @Override public void onAutoMixerStop() { events.add("stop"); }
        @Override public void onAutoMixerWillUnloadTrack(Track track, double timeDelay) { }
        @Override public void onTrackInvalidated(Track track) { events.add("free " + track.getPersistentId()); }
        @Override public void onAudioTracksUpdated(Track from, Track to) { events.add("update"); }
    };

    private static String id(Track track) {
        return track == null ? "-" : track.getPersistentId();
    }

    @Before
    public void setUp() {
        mixer = AutoMixer.getInstance(RuntimeEnvironment.getApplication());
        // setSettings refuses to work without a data source, so it is set before any test calls
        // configure.
        mixer.setSplyceDataSource(source);
        mixer.setAutoMixerDelegate(delegate);
    }

    @After
    public void tearDown() {
        AutoMixer.cleanup();
    }

    private void enqueue(double bpm, double seconds) throws Exception {
        queue.add(TestWavs.clickTrack(folder.getRoot(), (int) bpm + ".wav", bpm, seconds, 0.1));
    }

    /**
     * Reads the mixer's settings, changes four values and writes them back through setSettings.
     */
    private void configure(double mixTime, double maxPlay, int mask, AutoMixerSettings.TempoAdjustMode mode) {
        AutoMixerSettings settings = mixer.getSettingsInstance();
        settings.setMixTransitionTime(mixTime);
        settings.setMaxPlaybackTime(maxPlay);
        settings.setTransitionMask(mask);
        settings.setTempoAdjustMode(mode);
        mixer.setSettings(settings);
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void singletonUntilCleanupAndOneDelegateOnly() {
        // The flag form of getInstance still returns the live instance.
        assertSame(mixer, AutoMixer.getInstance(RuntimeEnvironment.getApplication(), true));
        try {
            // Only one delegate may be set, and setUp already set one.
            mixer.setAutoMixerDelegate(delegate);
            throw new AssertionError("second delegate accepted");
        } catch (IllegalStateException expected) {
        }
        AutoMixer.cleanup();
        try {
            // After cleanup the old object throws IllegalStateException on use, and getInstance
            // builds a new one.
            mixer.notifyApplicationBackgroundState(true);
            throw new AssertionError("recycled mixer still answers");
        } catch (IllegalStateException expected) {
        }
        assertTrue(mixer != AutoMixer.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void settingsRoundTripAndNeedADataSource() {
        configure(6, 30, AutoMixerSettings.TransitionModeMix | AutoMixerSettings.TransitionModeRewind,
                AutoMixerSettings.TempoAdjustMode.AdjustModeDirect);
        AutoMixerSettings read = mixer.getSettingsInstance();
        assertEquals(6, read.getMixTransitionTime(), 0);
        assertEquals(30, read.getMaxPlaybackTime(), 0);
        // The two modes read back as one combined mask, pinned here to 0x84.
        assertEquals(0x84, read.getTransitionMask());
        assertEquals(AutoMixerSettings.TempoAdjustMode.AdjustModeDirect, read.getTempoAdjustMode());
        mixer.clearSplyceDataSource();
        try {
            mixer.setSettings(read);
            throw new AssertionError("settings accepted without a data source");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void playsMixesIntoTheNextTrackAndStopsAtTheEnd() throws Exception {
        enqueue(120, 6);
        enqueue(100, 6);
        // A 2 s mix, no playback limit, tempo left alone.
        configure(2, 0, AutoMixerSettings.TransitionModeMix, AutoMixerSettings.TempoAdjustMode.AdjustModeOff);
        assertTrue(mixer.isPaused());
        mixer.play();
        run(10);
        assertEquals(AutoMixerState.PlayingCurrentNextLoaded, mixer.getCurrentState());
        // The first track comes in by a fade from nothing, with the second already preloaded.
        assertEquals("start ->120.wav fade", events.get(0));
        assertEquals("120.wav", mixer.getCurrentTrack().getPersistentId());
        assertEquals("100.wav", mixer.getNextTrack().getPersistentId());

        run(2000);
        Track current = mixer.getCurrentTrack();
        // After 2 s of a 6 s track, position is 2 and progress 2/6, about 0.33, while remaining
        // counts to the end of the auto range rather than of the file.
        assertEquals(2, current.getPosition(), 0.15);
        assertEquals(current.getAutoRange().end - 2, current.getTrackRemaining(), 0.15);
        assertEquals(2 / 6.0, current.getProgress(), 0.03);
        assertTrue(events.contains("update"));

        run(2500);
        // By 4.5 s the two-second mix into 100.wav is running.
        assertEquals(AutoMixerState.Mixing, mixer.getCurrentState());
        assertTrue(events.contains("start 120.wav>100.wav mix"));
        run(2000);
        assertEquals("100.wav", mixer.getCurrentTrack().getPersistentId());
        assertTrue(events.contains("end 120.wav>100.wav"));
        // Once the mix ends, the outgoing track is freed.
        assertTrue(events.contains("free 120.wav"));

        run(6000);
        // With nothing queued, the last track ends by a transition to "-", the mixer returns to
        // Ready and stop is the final event.
        assertEquals(AutoMixerState.Ready, mixer.getCurrentState());
        assertNull(mixer.getCurrentTrack());
        assertTrue(events.contains("end 100.wav>-"));
        assertEquals("stop", events.get(events.size() - 1));
    }

    @Test
    public void pauseHoldsThePositionAndNextSkipsWithTheTempoMatched() throws Exception {
        enqueue(120, 20);
        enqueue(125, 20);
        // One-second fade, with the next track's tempo matched to the current one.
        configure(1, 0, AutoMixerSettings.TransitionModeFade, AutoMixerSettings.TempoAdjustMode.AdjustModeDirect);
        mixer.play();
        run(1000);
        mixer.pause();
        run(10);
        double held = mixer.getCurrentTrack().getPosition();
        run(3000);
        assertTrue(mixer.isPaused());
        // Three seconds paused leave the position exactly where it was.
        assertEquals(held, mixer.getCurrentTrack().getPosition(), 0);
        mixer.play();
        run(10);
        assertFalse(mixer.isPaused());

        // next starts the transition at once instead of waiting for the track's end.
        mixer.next();
        run(10);
        assertEquals(AutoMixerState.Mixing, mixer.getCurrentState());
        // With AdjustModeDirect the 125 bpm track plays at the current 120 bpm while mixing.
        assertEquals(120, mixer.getTrackBPMForDeck(mixer.getNextDeck()), 0.5);
        run(1500);
        assertEquals("125.wav", mixer.getCurrentTrack().getPersistentId());

        // stop frees the playing track and returns to Ready.
        mixer.stop();
        run(10);
        assertEquals(AutoMixerState.Ready, mixer.getCurrentState());
        assertTrue(events.contains("free 125.wav"));
    }

    @Test
    public void nextChangedDropsThePreloadedTrackAndMaxPlayTimeStartsTheMixEarly() throws Exception {
        enqueue(120, 30);
        enqueue(90, 30);
        // A 3 s play limit on 30 s tracks, so the 2 s fade must begin long before either ends.
        configure(2, 3, AutoMixerSettings.TransitionModeFade, AutoMixerSettings.TempoAdjustMode.AdjustModeOff);
        mixer.play();
        run(10);
        // Swaps the queued second file for 95.wav, as when the upcoming item changes.
        queue.removeLast();
        enqueue(95, 30);
        mixer.nextChanged();
        run(10);
        // nextChanged frees the preloaded 90.wav and loads 95.wav in its place.
        assertTrue(events.contains("free 90.wav"));
        assertEquals("95.wav", mixer.getNextTrack().getPersistentId());
        // At 3.2 s the mix has begun, set off by the play limit and not by the track's end.
        run(3200);
        assertEquals(AutoMixerState.Mixing, mixer.getCurrentState());
    }

    @Test
    public void anyTransitionMaskAllowsEveryTransitionUpToRewind() throws Exception {
        // Nine 20 s tracks, 100.wav to 108.wav.
        for (int bpm = 100; bpm < 109; bpm++) enqueue(bpm, 20);
        configure(1, 0, AutoMixerSettings.TransitionModeAny, AutoMixerSettings.TempoAdjustMode.AdjustModeOff);
        mixer.play();
        run(10);
        // Sixteen skips in a row, each given 10 ms; with every mode allowed at least one must come
        // out as a rewind, and the event list serves as the failure message.
        for (int press = 0; press < 16; press++) {
            mixer.next();
            run(10);
        }
        assertTrue(events.toString(), events.stream().anyMatch(event -> event.endsWith(" rewind")));
    }

    @Test
    public void unreadableTrackIsReportedAndNotPlayed() throws Exception {
        // An empty file whose name still parses to a BPM of 66, so the data source does not throw.
        File bad = folder.newFile("66.wav");
        queue.add(bad);
        assertFalse(AutoMixer.isSupportedFile(bad.getPath()));
        mixer.play();
        run(10);
        // The load failure reaches the delegate, nothing plays and the state returns to Ready.
        assertTrue(events.contains("failed 66.wav"));
        assertNull(mixer.getCurrentTrack());
        assertEquals(AutoMixerState.Ready, mixer.getCurrentState());
    }

    @Test
    public void stateOperationsRunOnceOnAMatchingChange() throws Exception {
        enqueue(120, 10);
        List<String> ran = new ArrayList<>();
        // Each operation is registered on the delegate and fires on a state change that matches
        // its from and to.
        StateChangeOperation.run(() -> ran.add("loaded")).from(AutoMixerState.LoadingNext).to(AutoMixerState.PlayingCurrent).on(delegate);
        StateChangeOperation.run(() -> ran.add("any")).fromAny().toAnyBut(AutoMixerState.Ready).on(delegate);
        mixer.play();
        run(10);
        // Both ran when playback started, "any" before "loaded".
        assertEquals(List.of("any", "loaded"), ran);
        mixer.nextChanged();
        run(10);
        // Once fired, an operation does not run again, even on later state changes.
        assertEquals(2, ran.size());
    }

    @Test
    public void backgroundStopsTrackUpdates() throws Exception {
        enqueue(120, 10);
        // Set before play, so track updates never begin.
        mixer.notifyApplicationBackgroundState(true);
        mixer.play();
        run(1000);
        assertFalse(events.contains("update"));
        mixer.notifyApplicationBackgroundState(false);
        run(500);
        // Updates resume within 500 ms of returning to the foreground.
        assertTrue(events.contains("update"));
    }
}
