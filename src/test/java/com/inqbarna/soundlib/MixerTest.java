/*
 * Robolectric tests of DeejMixer itself: crossfader and headset state, the staged
 * DeejMixerSettings snapshot, the engine switch, and the Recorder. The recorder's output file is
 * decoded again with DecodedAudio to check its length, tempo and sample rate. Time passes by
 * idling the main looper, which drives both playback and recording.
 */
package com.inqbarna.soundlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.inqbarna.stubs.host.ShadowAudioOutput;
import com.inqbarna.stubs.soundlib.DecodedAudio;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MixerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeejMixer mixer;

    @Before
    public void setUp() {
        mixer = MixerFactory.getDefaultMixer(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mixer.recycle();
    }

    @Test
    public void crossfaderAndHeadsetModeReachTheEngine() {
        mixer.setCrossfader(0.8f);
        assertEquals(0.8f, mixer.getCrossfader(), 0f);
        assertEquals(DeejMixer.HeadsetMode.HeadsetDisabled, mixer.getHeadsetMode());
        mixer.setHeadsetMode(DeejMixer.HeadsetMode.HeadsetDeckB);
        assertEquals(DeejMixer.HeadsetMode.HeadsetDeckB, mixer.getHeadsetMode());
    }

    @Test
    public void settingsAreStagedUntilApplyAndDroppedOtherwise() {
        // getActualSettings returns a snapshot whose setters change only the snapshot until
        // apply().
        DeejMixerSettings settings = mixer.getActualSettings();
        settings.setHeadphoneVolume(150f);
        settings.setSmartSeek(true);
        settings.setSmartSeekQuantizationStep(7);
        settings.setHeadsetOutputChannel(DeejMixer.HeadsetChannel.Left);
        settings.enableEqualizer(true);
        settings.enableCDMode(true, Deck.DeckType.DeckB);
        assertTrue("CD mode before the deck was asked for", settings.isCDModeEnabled(Deck.DeckType.DeckB));
        // 150 is clamped to the 100 maximum.
        assertEquals(100f, settings.getHeadphoneVolume(), 0f);
        // A step of 7 is stored as 6.
        assertEquals(6, settings.getSmartSeekQuantizationStep());
        assertFalse("not applied yet", mixer.getActualSettings().isSmartSeekEnabled());

        settings.apply();
        DeejMixerSettings applied = mixer.getActualSettings();
        assertTrue(applied.isSmartSeekEnabled());
        assertEquals(6, applied.getSmartSeekQuantizationStep());
        assertEquals(DeejMixer.HeadsetChannel.Left, applied.getHeadsetOutputChannel());
        assertTrue(applied.isEqualizerEnabled());

        applied.setHeadphoneVolume(20f);
        // Writing to the snapshot read back after apply does not reach the mixer.
        assertEquals("a snapshot never applied changes nothing", 100f, mixer.getActualSettings().getHeadphoneVolume(), 0f);

        mixer.pauseAudioEngine();
        assertFalse(mixer.isAudioEngineOn());
        mixer.resumeAudioEngine();
        assertTrue(mixer.isAudioEngineOn());
    }

    @Test
    public void recordingWritesWhatTheDecksPlay() throws Exception {
        Deck deck = mixer.getDeckA();
        // The true argument starts playback: play() is never called, yet the recording holds the
        // track.
        deck.setTrack(TestWavs.clickTrack(folder.getRoot(), "120.wav", 120, 10, 0.25).getPath(), true);
        deck.setPitch(110f);
        Recorder recorder = mixer.getRecorder();
        assertTrue(recorder.canRecord());
        assertTrue(recorder.startRecording(new File(folder.getRoot(), "mixes"), "set"));
        assertTrue(recorder.isRecording());
        // The recorder captures these four seconds of looper time, hence the 4.0 s file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        File file = recorder.stopRecording();
        assertFalse(recorder.isRecording());

        // The name is the given prefix, a dash, twelve digits and .mp3.
        assertTrue(file.getName().matches("set-\\d{12}\\.mp3"));
        DecodedAudio mix = DecodedAudio.read(file.getPath());
        assertEquals(4.0, mix.duration(), 0.01);
        // 120 bpm at pitch 110 gives 120 × 1.1 = 132 bpm in the mix.
        assertEquals("the 120 bpm track played at pitch 110", 132.0, mix.bpmAndFirstBeat()[0], 1.0);
    }

    @Test
    @Config(shadows = ShadowAudioOutput.NoneReported.class)
    public void startsAtTheDefaultRateWhenTheDeviceReportsNone() throws Exception {
        mixer.getDeckA().setTrack(TestWavs.clickTrack(folder.getRoot(), "120.wav", 120, 10, 0.25).getPath(), true);
        Recorder recorder = mixer.getRecorder();
        assertTrue(recorder.startRecording(new File(folder.getRoot(), "mixes"), "set"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(44100, DecodedAudio.read(recorder.stopRecording().getPath()).sampleRate);
    }
}
