/*
 * Drives the Analyzer taken from the AutoMixer singleton over generated WAV files, and checks both
 * the order of its callbacks and the values it derives. Every callback appends a short string to
 * one shared events list, and the main looper's clock is advanced by hand, so each assertion reads
 * what happened within a given span of simulated time. Analysed TrackInfo objects are kept in
 * arrival order for value checks. Each test ends with AutoMixer.cleanup, so the next one gets a
 * new singleton and a new Analyzer.
 */
package com.inqbarna.soundlib.automixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.inqbarna.soundlib.TestWavs;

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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyzerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Analyzer analyzer;
    private final List<String> events = new ArrayList<>();
    private final List<TrackInfo> analyzed = new ArrayList<>();

    private final Analyzer.Callbacks callbacks = new Analyzer.Callbacks() {
        @Override public void onJobFinished() { events.add("finished"); }
        @Override public void onJobCancelled(boolean callerInitiated) { events.add("cancelled " + callerInitiated); }
        @Override public void onTrackAnalyzed(TrackInfo info) { analyzed.add(info); events.add("analyzed " + info.persistentId); }
        // Progress is truncated to an int, so the expected strings read 25, 50 and 75.
        @Override public void onTrackProgress(TrackInfo info) { events.add("progress " + info.persistentId + " " + (int) info.getProgress()); }
    };

    @Before
    public void setUp() {
        analyzer = AutoMixer.getInstance(RuntimeEnvironment.getApplication()).getAnalyzer();
    }

    @After
    public void tearDown() {
        AutoMixer.cleanup();
    }

    private TrackInfo info(String id, double bpm, double firstBeat) throws Exception {
        File wav = TestWavs.clickTrack(folder.getRoot(), id + ".wav", bpm, 8, firstBeat);
        // Eight-second click tracks; the id doubles as the file name.
        return new TrackInfo(id, wav.getPath(), 27);
    }

    /**
     * Advances the main looper's clock by millis, running every task that falls due within that
     * span.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void analysesEachTrackFromItsSamples() throws Exception {
        // A zero-byte file with a .wav name, which cannot be decoded.
        TrackInfo broken = new TrackInfo("broken", folder.newFile("broken.wav").getPath(), 27);
        File bass = TestWavs.bassTrack(folder.getRoot(), "b.wav", 140, 8, 0.3);
        // The first argument comes back as each track's flags, checked below as 3.
        analyzer.analyzeTracks(3, List.of(info("a", 120, 0.25), new TrackInfo("b", bass.getPath(), 27), broken), callbacks);
        assertTrue(analyzer.isAnalyzeInProgress());
        run(2000);
        assertEquals(List.of("progress a 25", "progress a 50", "progress a 75", "analyzed a"), events.subList(0, 4));
        assertEquals("finished", events.get(events.size() - 1));
        assertFalse(analyzer.isAnalyzeInProgress());

        TrackInfo a = analyzed.get(0), b = analyzed.get(1);
        assertEquals(3, a.getFlags());
        assertEquals(120, a.getBpm(), 0.5);
        assertEquals(0.25, a.getFirstBeat(), 0.01);
        assertEquals(140, b.getBpm(), 0.5);
        assertEquals(0.3, b.getFirstBeat(), 0.01);
        assertEquals(8, a.getDuration(), 0.01);
        // For the 8 s file the analyzer is expected to produce 800 waveform values.
        assertEquals(800, a.getWaveform().length);
        assertTrue(a.getMaxWaveform() > 0 && a.getPower() > 0);
        assertFalse(a.hasError());
        // The unreadable file still reaches onTrackAnalyzed, with BPM and waveform errors set but
        // no range error.
        assertTrue(analyzed.get(2).hasBPMError() && analyzed.get(2).hasWaveformError());
        assertFalse(analyzed.get(2).hasRangeError());
    }

    @Test
    public void cancelStopsTheJobWithoutFurtherCallbacks() throws Exception {
        TrackInfo b = info("b", 100, 0);
        analyzer.analyzeTracks(27, List.of(info("a", 120, 0), b), callbacks);
        // 60 ms of clock only covers a's first progress step.
        run(60);
        analyzer.cancelAnalysis();
        run(2000);
        // A cancel from the caller reports true, and nothing follows it, not even finished.
        assertEquals(List.of("progress a 25", "cancelled true"), events);
        assertFalse(analyzer.isAnalyzeInProgress());
        assertFalse("the rest of a cancelled job is not analysed", b.isAnalyzed());
    }

    @Test
    public void aNewJobReplacesTheRunningOne() throws Exception {
        analyzer.analyzeTracks(27, List.of(info("a", 120, 0)), callbacks);
        run(60);
        analyzer.analyzeTracks(27, List.of(info("b", 100, 0)), callbacks);
        run(2000);
        // A running job replaced by a new one reports its cancellation with false, and its track
        // is never reported analysed.
        assertTrue(events.contains("cancelled false"));
        assertFalse(events.contains("analyzed a"));
        assertEquals(List.of("analyzed b", "finished"), events.subList(events.size() - 2, events.size()));

        events.clear();
        analyzer.analyzeTracks(27, List.of(info("c", 120, 0)), callbacks);
        run(60);
        // An empty list still replaces c's job, and the new job ends straight away in finished.
        analyzer.analyzeTracks(27, List.of(), callbacks);
        run(2000);
        assertEquals("a new job with nothing to analyse finishes", List.of("progress c 25", "cancelled false", "finished"), events);
        assertFalse(analyzer.isAnalyzeInProgress());
    }

    @Test
    public void segmentationColoursQuietAndLoudBars() {
        float[] waveform = new float[1000];
        for (int i = 500; i < waveform.length; i++) waveform[i] = 1;
        // First half silent, second half at full level, spread over 10 s at 120 bpm with the first
        // beat at 0.
        TrackWaveformSegmentation segmentation = new TrackWaveformSegmentation(waveform, 120, 0, 10);
        TrackWaveformSegmentation.SegmentPointInfo point = TrackWaveformSegmentation.createSegmentPointInfo();
        int quiet = segmentation.getInfoForSegmentAtPercent(0.2f, point).color;
        // The same point object is filled by each call, so the quiet scale is copied before the
        // loud lookup overwrites it.
        float quietScale = point.scale;
        int loud = segmentation.getInfoForSegmentAtPercent(0.8f, point).color;
        assertNotEquals(quiet, loud);
        assertTrue(point.scale > quietScale);
        try {
            // A zero duration is rejected with IllegalArgumentException.
            new TrackWaveformSegmentation(waveform, 120, 0, 0);
            throw new AssertionError("zero duration accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
