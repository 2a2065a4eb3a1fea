/*
 * Robolectric tests of AnalyzerTask started through DeejMixer.startAnalysis. Each test writes a
 * click track with TestWavs into a temporary folder and starts DeckA tasks whose callbacks append
 * named lines to events. It then idles the main looper so the callbacks run, and checks their
 * order and the task's results. A fresh mixer is made for each test and recycled afterwards.
 */
package com.inqbarna.soundlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyzerTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeejMixer mixer;
    private String track;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mixer = MixerFactory.getDefaultMixer(RuntimeEnvironment.getApplication());
        // The asserts below read this as an 8 s track at 120 bpm with its first beat at 0.25 s,
        // which puts beats at 0.25, 0.75, 1.25 s and so on.
        track = TestWavs.clickTrack(folder.getRoot(), "120.wav", 120, 8, 0.25).getPath();
    }

    @After
    public void tearDown() {
        mixer.recycle();
    }

    private AnalyzerTask start(String name, String path, int flags) {
        // The name prefixes every event line, so interleaved tasks can be told apart in one list.
        return mixer.startAnalysis(new AnalyzerTask.AnalyzerConfig(Deck.DeckType.DeckA, flags, callbacks(name)).setTrack(path));
    }

    private AnalyzerTask.AnalyzerTaskCallbacks callbacks(String name) {
        return new AnalyzerTask.AnalyzerTaskCallbacks() {
            @Override public void onBPMAnalyzed(AnalyzerTask task, float bpm, float firstBeat) { events.add(name + " bpm"); }
            @Override public void onWaveformReady(AnalyzerTask task, List<Float> data) { events.add(name + " waveform " + data.size()); }
            @Override public void onFormatAnalyzed(int sampleRate, int channels) { events.add(name + " format " + sampleRate + "/" + channels); }
            @Override public void onAnalysisTaskEnded(AnalyzerTask task) { events.add(name + " ended"); }
            @Override public void onAnalyzerError(AnalyzerTask task, int errors) { events.add(name + " error " + errors); }
        };
    }

    private static void idle() {
        // Callbacks are delivered through the paused main looper, so events stays empty until this
        // runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void analysisDeliversFormatWaveformAndBeats() {
        AnalyzerTask task = start("a", track, AnalyzerTask.ANALYZE_ALL);
        // Right after start the task is not done, because its work waits for the looper.
        assertFalse(task.isDone());
        idle();
        assertEquals(List.of("a format 22050/2", "a waveform 800", "a bpm", "a ended"), events);
        assertTrue(task.isDone());
        assertFalse(task.hasError());
        assertEquals(22050, task.getSampleRate());
        assertEquals(2, task.getNumberOfChannels());
        assertEquals(8f, task.trackDuration(), 0.001f);
        assertEquals(120f, task.getBPM(), 0.5f);
        assertEquals(0.25f, task.getFirstBeat(), 0.01f);
        assertEquals(1f, Collections.max(task.getWaveform()), 0f);
        assertTrue(task.getBeatHelper().isBeat(75));
        assertFalse(task.getBeatHelper().isBeat(50));
    }

    @Test
    public void queuedTasksRunOneAfterAnotherAndCanceledOnesAreDropped() {
        AnalyzerTask running = start("a", track, AnalyzerTask.ANALYZE_BPM);
        AnalyzerTask queued = start("b", track, AnalyzerTask.ANALYZE_BPM);
        AnalyzerTask next = start("c", track, AnalyzerTask.ANALYZE_BPM);
        // The running task a, though canceled, still reports ended. The canceled queued task b
        // gives no callbacks and never becomes done.
        running.cancel();
        queued.cancel();
        assertTrue(running.isCanceled() && queued.isCanceled());
        idle();
        assertEquals(List.of("a ended", "c bpm", "c ended"), events);
        // The canceled running task never got a BPM, so it reads NaN.
        assertTrue(Float.isNaN(running.getBPM()));
        assertFalse(queued.isDone());
        assertEquals(120f, next.getBPM(), 0.5f);
    }

    @Test
    public void undecodableFileFailsEachRequestedAnalysis() throws Exception {
        File text = folder.newFile("notes.wav");
        Files.writeString(text.toPath(), "not audio");
        // Three analyses are requested on a file that is not audio. Each gets its own error
        // callback, in the order the list shows, followed by ended.
        AnalyzerTask task = start("x", text.getPath(), AnalyzerTask.ANALYZE_BPM | AnalyzerTask.ANALYZE_WAVEFORM | AnalyzerTask.ANALYZE_RANGE);
        idle();
        assertEquals(List.of("x error 1", "x error 2", "x error 8", "x ended"), events);
        assertTrue(task.hasError());
    }

    @Test
    public void savedWaveformSkipsWhatIsAlreadyKnown() throws Exception {
        AnalyzerTask first = start("a", track, AnalyzerTask.ANALYZE_ALL);
        idle();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The finished analysis is written to the stream, and those bytes become the initial data
        // for the second task.
        assertTrue(first.saveWaveform(saved));
        events.clear();

        AnalyzerTask again = mixer.startAnalysis(new AnalyzerTask.AnalyzerConfig(Deck.DeckType.DeckA, AnalyzerTask.ANALYZE_ALL, callbacks("s"))
                .setTrack(track).setInitialData(new ByteArrayInputStream(saved.toByteArray())));
        idle();
        // With saved data, the waveform and BPM arrive before the format, the reverse of a fresh
        // run, and the BPM equals the saved one exactly.
        assertEquals(List.of("s waveform 800", "s bpm", "s format 22050/2", "s ended"), events);
        assertEquals(first.getBPM(), again.getBPM(), 0f);
        assertEquals(8f, again.trackDuration(), 0.001f);
    }
}
