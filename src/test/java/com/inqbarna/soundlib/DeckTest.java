/*
 * Robolectric tests of Deck and its helpers on a fresh DeejMixer. Mixer messages go to a
 * main-looper Handler that records them as strings like "48 DeckA". Playback time follows the
 * looper clock: idle(n) advances n ms, so at pitch 100 the head moves n/1000 s. load() writes a 10
 * s click track with its first beat at 0.25 s and loads it without starting playback.
 */
package com.inqbarna.soundlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.inqbarna.soundlib.effects.BandpassParams;
import com.inqbarna.soundlib.effects.EchoParams;
import com.inqbarna.soundlib.effects.LoopControl;
import com.inqbarna.stubs.soundlib.ShadowDeckImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeejMixer mixer;
    private Deck deck;
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() {
        mixer = MixerFactory.getDefaultMixer(RuntimeEnvironment.getApplication());
        mixer.setMessagesHandler(new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what + " " + msg.obj)));
        deck = mixer.getDeckA();
    }

    @After
    public void tearDown() {
        mixer.recycle();
    }

    private void load(Deck target, double bpm) throws Exception {
        // The file is named after the deck type, so decks A and B loaded in one test get separate
        // files.
        File track = TestWavs.clickTrack(folder.getRoot(), target.getDeckType() + ".wav", bpm, 10, 0.25);
        target.setTrack(track.getPath(), false);
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadsPlaysAndReportsEndOfTrack() throws Exception {
        deck.setTrack(new File(folder.getRoot(), "missing.wav").getPath(), true);
        idle(0);
        // A missing file produces a single message, code 49, and leaves nothing loaded, so the
        // duration reads NaN.
        assertEquals(List.of("49 DeckA"), messages);
        assertFalse(deck.isTrackLoaded());
        assertTrue(Float.isNaN(deck.getTrackDuration()));

        load(deck, 120);
        assertEquals("48 DeckA", messages.get(1));
        assertEquals(10f, deck.getTrackDuration(), 0.001f);
        assertTrue(deck.play());
        idle(2000);
        assertEquals(2f, deck.getPosition(), 0.001f);

        // Eight more seconds take the head from 2 s to the 10 s end, where playback stops by
        // itself and sends code 67.
        idle(8000);
        assertEquals("67 DeckA", messages.get(2));
        assertFalse(deck.isPlaying());
        assertEquals(10f, deck.getPosition(), 0.001f);
        assertFalse("play is refused at the end of the track", deck.play());
    }

    @Test
    public void pauseAndToggleStopAndResumeThePlayHead() throws Exception {
        load(deck, 120);
        deck.play();
        idle(1000);
        assertTrue(deck.pause());
        idle(1000);
        assertEquals(1f, deck.getPosition(), 0.001f);

        assertTrue(deck.togglePlay());
        assertTrue(deck.isPlaying());
        idle(500);
        deck.togglePlay();
        idle(500);
        assertFalse(deck.isPlaying());
        // The 1 s head gains 0.5 s after the first toggle; the second 0.5 s passes while paused.
        assertEquals(1.5f, deck.getPosition(), 0.001f);
    }

    @Test
    public void seekMovesTheHeadAndRevivesAFinishedTrack() throws Exception {
        load(deck, 120);
        deck.seekTo(9.5f);
        idle(0);
        // The seek target is readable at once through getSeekRequest, and the seek sends code 66.
        assertEquals(9.5, deck.getSeekRequest(), 0.001);
        assertTrue(messages.contains("66 DeckA"));
        deck.play();
        idle(1000);
        // From 9.5 s, one more second crosses the 10 s end, so code 67 appears as in the first
        // test.
        assertTrue(messages.contains("67 DeckA"));

        deck.seekTo(20f);
        // A seek past the end is clamped to the 10 s duration.
        assertEquals(10f, deck.getPosition(), 0.001f);
        deck.seekTo(3f);
        assertTrue(deck.play());
        idle(1000);
        assertEquals(4f, deck.getPosition(), 0.001f);
    }

    @Test
    public void volumeGainAndPitchAreClampedAndPitchSetsTheSpeed() throws Exception {
        deck.setVolume(150f);
        assertEquals(100f, deck.getVolume(), 0f);
        deck.setVolume(-5f);
        assertEquals(0f, deck.getVolume(), 0f);
        deck.setGain(0.1f);
        assertEquals(0.25f, deck.getGain(), 0f);
        deck.setGain(2f);
        assertEquals(1f, deck.getGain(), 0f);
        deck.setPitch(75f);
        // 75 and 130 fall outside the pitch range and are clamped to its ends.
        assertEquals(Deck.MIN_PITCH, deck.getPitch(), 0f);
        deck.setPitch(130f);
        assertEquals(Deck.MAX_PITCH, deck.getPitch(), 0f);

        load(deck, 120);
        deck.play();
        idle(1000);
        // Pitch is still at MAX_PITCH from the clamp above. One second of looper time moves the
        // head 1.2 s, so pitch acts as a percentage of normal speed.
        assertEquals(1.2f, deck.getPosition(), 0.001f);
    }

    @Test
    public void cueButtonSetsPreviewsAndReturnsToTheCuePoint() throws Exception {
        List<String> seen = new ArrayList<>();
        CUEStateChangeListener listener = new CUEStateChangeListener() {
            @Override public void onCUEStateChanged(CueState state) {
                seen.add((state.shouldShowSetCUEUI() ? "set" : "") + (state.overridesPlayButtonNormalUIDisplay() ? "cueing" : ""));
            }
            @Override public void onCUEPositionChanged(double posSecs) {
                seen.add("at " + posSecs);
            }
        };
        load(deck, 120);
        deck.addCUEStateChangeListener(listener);
        CueHelper cue = deck.getCueHelper();
        deck.play();
        idle(2000);
        deck.pause();
        cue.onPressCUE();
        // Pressing CUE on the paused deck sets the cue point at the head, 2.0 s after two seconds
        // of play.
        assertEquals(2.0, cue.getCUEPoint(), 0.001);
        assertTrue("previews from the cue point", deck.isPlaying());
        idle(1000);
        cue.onReleaseCUE();
        assertFalse(deck.isPlaying());
        assertEquals(2f, deck.getPosition(), 0.001f);
        // Each state is written as "set", "cueing", both or empty, and each position change as
        // "at" plus seconds. This is the full sequence from play through the first release.
        assertEquals(List.of("", "", "set", "at 2.0", "cueing", ""), seen);

        cue.onPressCUE();
        assertFalse("play while CUE is held is left to the release", deck.play());
        assertThrows(IllegalStateException.class, cue::onPressCUE);
        deck.removeCUEStateChangedListener(listener);
        cue.onReleaseCUE();
        idle(1000);
        assertTrue("the release keeps the preview playing", deck.isPlaying());
        assertEquals(3f, deck.getPosition(), 0.001f);
        // The second press added two events before the listener was removed, making eight; the
        // release after removal adds none.
        assertEquals(8, seen.size());
    }

    @Test
    public void loopWrapsThePlayHeadUntilUnset() throws Exception {
        load(deck, 120);
        // At 120 bpm a beat lasts 0.5 s, which sets the loop lengths below.
        deck.setBeatInfo(new Deck.BeatInfo(120, 0.25));
        LoopControl loop = deck.getLoopControl();
        deck.play();
        idle(1000);
        loop.setStartPosition(LoopControl.LOOP_CURRENT_POS);
        loop.setLoop(LoopControl.LoopPeriod.LOOP_1_TO_1);
        // Started at the 1.0 s head, a 1:1 loop spans one beat and ends at 1.5 s.
        assertEquals(1.5, loop.getEndPosition(), 0.001);
        assertTrue(LoopControl.LoopPeriod.LOOP_1_TO_1.isEqual(loop.getLoop()));
        idle(1200);
        // From 1.0 s, 1.2 s of play runs 0.5 s to the end, wraps, runs another 0.5 s, wraps, then
        // runs 0.2 s more, ending at 1.2 s.
        assertEquals(1.2f, deck.getPosition(), 0.001f);

        loop.setEndPosition(2.0);
        // Moving the end to 2.0 makes the loop 1.0 s long, two beats, so the period reads as 2:1.
        assertTrue(LoopControl.LoopPeriod.LOOP_2_TO_1.isEqual(loop.getLoop()));
        loop.unsetLoop();
        assertEquals(0f, loop.getLoop(), 0f);
        idle(1000);
        // With no loop, the head runs on from 1.2 s to 2.2 s.
        assertEquals(2.2f, deck.getPosition(), 0.001f);
    }

    @Test
    public void slipModeResumesWhereTheTrackWouldBeWithoutTheLoop() throws Exception {
        load(deck, 120);
        LoopControl loop = deck.getLoopControl();
        deck.play();
        idle(1000);
        loop.enableSlipMode(true);
        assertTrue(loop.getSlipModeEnabled());
        loop.setStartPosition(1.0);
        loop.setEndPosition(1.5);
        idle(3000);
        // Three seconds are six passes of the 0.5 s loop, so the head is back at the loop start.
        assertEquals(1.0f, deck.getPosition(), 0.001f);
        loop.unsetLoop();
        // In slip mode the head jumps to where the track would be without the loop: 1.0 s plus the
        // 3 s played.
        assertEquals(4.0f, deck.getPosition(), 0.001f);
    }

    @Test
    public void syncSetsThePitchFromTheOtherDeckTempo() throws Exception {
        Deck other = mixer.getDeckB();
        load(deck, 120);
        load(other, 125);
        assertFalse(other.canSync());
        // Both tracks are loaded but have no beat info yet, so sync is refused.
        assertFalse(other.setSync(true));

        deck.setBeatInfo(new Deck.BeatInfo(120, 0.25));
        other.setBeatInfo(new Deck.BeatInfo(125, 0.25));
        deck.setPitch(110f);
        assertTrue(other.canSync());
        assertTrue(other.setSync(true));
        assertTrue(other.getSync());
        // Deck A plays 120 bpm at pitch 110, an effective 132 bpm. 132 / 125 = 1.056, so deck B
        // gets pitch 105.6 to match.
        assertEquals(105.6f, other.getPitch(), 0.001f);
    }

    @Test
    public void jogWheelScratchesAPausedDeck() throws Exception {
        load(deck, 120);
        DeejMixerSettings settings = mixer.getActualSettings();
        settings.enableEqualizer(true);
        // The equalizer is switched on first, so the test can see scratching turn it off and the
        // end of scratching restore it.
        settings.apply();
        deck.seekTo(2f);
        JogWheelValue<Integer> wheel = new JogWheelValue<>(0, 360);
        deck.getJogWheelHelper().onStartScratching(wheel);
        assertFalse("no equalizer while scratching", mixer.getActualSettings().isEqualizerEnabled());
        // 90 out of the wheel's 0 to 360 range is a quarter turn.
        wheel.updateValue(90);
        // Each tick advances the looper clock and also sleeps in real time. The loop ends once the
        // head reaches about 2.25 s or after 100 ticks, so a deck that never gets there fails the
        // assert below instead of hanging.
        for (int tick = 0; tick < 100 && deck.getPosition() < 2.249f; tick++) {
            idle(40);
            Thread.sleep(45);
        }
        deck.getJogWheelHelper().onEndScratching();
        assertEquals("a quarter turn is a quarter second", 2.25f, deck.getPosition(), 0.001f);
        assertFalse(deck.isPlaying());
        assertTrue(mixer.getActualSettings().isEqualizerEnabled());
    }

    @Test
    public void jogWheelBendsThePitchInCdMode() throws Exception {
        load(deck, 120);
        mixer.getActualSettings().enableCDMode(true, Deck.DeckType.DeckA);
        deck.play();
        JogWheelValue<Integer> wheel = new JogWheelValue<>(0, 360);
        deck.getJogWheelHelper().onStartScratching(wheel);
        // The wheel turns forward in real time, 4 units every 5 ms, until the pitch rises above
        // 100 or two seconds pass.
        long until = System.currentTimeMillis() + 2000;
        for (int value = 0; deck.getPitch() <= 100f && System.currentTimeMillis() < until; value += 4) {
            wheel.updateValue(value);
            Thread.sleep(5);
        }
        assertTrue("turning forward speeds the deck up", deck.getPitch() > 100f);
        deck.getJogWheelHelper().onEndScratching();
        assertEquals(100f, deck.getPitch(), 0f);
        assertTrue(deck.isPlaying());
    }

    @Test
    public void equalizerStagesClampedGainsUntilCommit() throws Exception {
        Equalizer eq = deck.getEqualizer();
        // The shadow's eqGains gives the engine's current gains. The array taken before the
        // changes is compared again after them.
        float[] engine = ((ShadowDeckImpl) Shadow.extract(deck)).eqGains();
        eq.setLowEQGain(1.3f);
        eq.setMidEQGain(0.4f);
        eq.setHighEQGain(-0.2f);
        // 1.3 is clamped to 1 and -0.2 to 0, keeping the gains between 0 and 1.
        assertArrayEquals(new float[]{1f, 0.4f, 0f}, new float[]{eq.getLowEQGain(), eq.getMidEQGain(), eq.getHighEQGain()}, 0f);
        // Before commit, the engine still has the gains it had at the start.
        assertArrayEquals(engine, ((ShadowDeckImpl) Shadow.extract(deck)).eqGains(), 0f);
        eq.commit();
        assertArrayEquals(new float[]{1f, 0.4f, 0f}, ((ShadowDeckImpl) Shadow.extract(deck)).eqGains(), 0f);
    }

    @Test
    public void effectParametersStageUntilCommitAndEnableTheEqualizer() {
        EchoParams echo = deck.getEchoParams();
        float delay = echo.getDelay();
        echo.setDelay(delay / 2);
        // A setDelay on the object in hand is not seen through a fresh getEchoParams until commit.
        assertEquals(delay, deck.getEchoParams().getDelay(), 0f);
        echo.commit();
        assertEquals(delay / 2, deck.getEchoParams().getDelay(), 0f);
        assertEquals(delay, mixer.getDeckB().getEchoParams().getDelay(), 0f);

        assertFalse(mixer.getActualSettings().isEqualizerEnabled());
        echo.enable(true);
        assertTrue(deck.getEchoParams().isEnabled());
        // enable takes effect without a commit, and it also switches on the mixer's equalizer.
        assertTrue("effects switch the equalizer on", mixer.getActualSettings().isEqualizerEnabled());

        BandpassParams band = deck.getBandpassParams();
        band.setBandPercent(0.75f);
        band.commit();
        assertEquals(0.75f, deck.getBandpassParams().getBandPercent(), 0f);
        band.setBandPercent(0.25f);
        assertEquals(0.25f, band.getBandPercent(), 0f);
    }
}
