/*
 * All engine settings live in static fields shared by every SoundCore instance, and reset(), which
 * endEngine also calls, puts them back to their defaults. Output is a single flag: startEngine
 * turns it on, and with stop-on-pause it turns off once no deck plays, and decks only advance
 * while it is on. Recording sums each deck's output into one float buffer at the engine sample
 * rate and writes it as 16-bit mono little-endian WAV when it stops. Analysis runs one job per
 * call as a main-looper post and always hands control back through goNextAnalyzeJob, whether or
 * not the job was canceled.
 */
package com.inqbarna.stubs.soundlib;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.DoubleUnaryOperator;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the engine-wide half of libsoundcore (SoundCore's natives): output state, headset,
 * crossfader and smart-seek settings, effect parameters per deck, recording of the master mix
 * (written as WAV) and single-track analysis run on the main looper through DecodedAudio.
 */
@Implements(className = "com.inqbarna.soundlib.SoundCore")
public class ShadowSoundCore {
    private static final String[] EFFECT_PREFIX = {"none.", "echo.", "flanger.", "phaser.", "bp.", "bcrush.", "tremolo."};
    private static final Map<String, Float> EFFECT_DEFAULTS = Map.ofEntries(
            Map.entry("echo.delay", 0.5f), Map.entry("echo.gain", 0.5f),
            Map.entry("flanger.depth", 0.5f), Map.entry("flanger.period", 0.5f),
            Map.entry("phaser.depth", 0.5f), Map.entry("phaser.period", 0.5f),
            Map.entry("bp.lp", 1f), Map.entry("bp.hp", 0f), Map.entry("bp.volume", 1f), Map.entry("bp.quality", 0.5f),
            Map.entry("bcrush.depth", 0.5f), Map.entry("bcrush.merged", 0.5f));

    static final ShadowDeckImpl[] decks = new ShadowDeckImpl[2];
    private static final Map<String, Map<String, Object>> effects = new HashMap<>();
    private static int headsetMode, headsetChannel, quantizationStep, audioState, sampleRate = 44100;
    private static float crossfader = 0.5f, headphoneVolume = 100f;
    private static boolean smartSeek, equalizer, stopOnPause;
    private static Recording recording;

    @RealObject private Object realCore;
    private AnalysisJob analysis;

    /**
     * Engine state is static (one engine per process): dropped with the singleton when the engine
     * ends. Robolectric 4.18 runs resetters only for ShadowProvider shadows, so tests end the
     * engine with DeejMixer.recycle().
     */
    @Resetter
    public static void reset() {
        for (int i = 0; i < decks.length; i++) if (decks[i] != null) decks[i]._recycle(i);
        effects.clear();
        headsetMode = headsetChannel = quantizationStep = audioState = 0;
        sampleRate = 44100;
        crossfader = 0.5f;
        headphoneVolume = 100f;
        smartSeek = equalizer = stopOnPause = false;
        recording = null;
        try {
            Class<?> core = Class.forName("com.inqbarna.soundlib.SoundCore");
            ReflectionHelpers.setStaticField(core, "instance", null);
            ReflectionHelpers.setStaticField(core, "shuttingDown", false);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Skips System.loadLibrary; the static executor the Java side uses is still made. */
    @Implementation
    protected static void __staticInitializer__() throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(Class.forName("com.inqbarna.soundlib.SoundCore"), "scheduledExecutor",
                Executors.newSingleThreadScheduledExecutor());
    }

    /** Calls the real SoundCore.postCallback, as the native thread does. */
    static void postCallback(Object core, int signal, int deck) {
        ReflectionHelpers.callInstanceMethod(core, "postCallback",
                ClassParameter.from(int.class, signal), ClassParameter.from(int.class, deck));
    }

    static boolean audioRunning() {
        return audioState == 1;
    }

    /** Output on or off; decks settle their positions first, as playback stops or resumes with it. */
    private static void setAudioRunning(boolean on) {
        for (ShadowDeckImpl deck : decks) if (deck != null) deck.advance();
        audioState = on ? 1 : 0;
        for (ShadowDeckImpl deck : decks) if (deck != null) deck.schedule();
    }

    /** A deck paused or finished: with stop-on-pause the output stops once no deck plays. */
    static void deckStopped() {
        if (!stopOnPause) return;
        for (ShadowDeckImpl deck : decks) if (deck != null && deck.isPlaying()) return;
        setAudioRunning(false);
    }

    @Implementation
    protected void deliverCallback(int signal, int deck) {
    }

    @Implementation
    protected void startEngine(int numOutputs, String internalDataPath, boolean ignoreSampleRate, int numFrames, int optimumSampleRate) {
        sampleRate = optimumSampleRate;
        audioState = 1;
    }

    @Implementation
    protected void endEngine() {
        reset();
    }

    @Implementation
    protected void _stopAudioEngine() {
        setAudioRunning(false);
    }

    @Implementation
    protected int _getAudioState() {
        return audioState;
    }

    @Implementation
    protected void _setStopAudioOnPause(boolean stop) {
        stopOnPause = stop;
        if (stop) {
            deckStopped();
        } else {
            setAudioRunning(true);
        }
    }

    @Implementation
    protected long _getTimeReference() {
        return SystemClock.uptimeMillis() * 1000L;
    }

    @Implementation
    protected int _getHeadsetMode() {
        return headsetMode;
    }

    @Implementation
    protected void _setHeadsetMode(int val) {
        headsetMode = val;
    }

    @Implementation
    protected float _getCrossfader() {
        return crossfader;
    }

    @Implementation
    protected void _setCrossfader(float value) {
        crossfader = value;
    }

    @Implementation
    protected float _getHeadphoneVolume() {
        return headphoneVolume;
    }

    @Implementation
    protected void _setHeadphoneVolume(float volume) {
        headphoneVolume = volume;
    }

    @Implementation
    protected int _getHeadsetChannel() {
        return headsetChannel;
    }

    @Implementation
    protected void _setHeadsetChannel(int channel) {
        headsetChannel = channel;
    }

    @Implementation
    protected boolean _isSmartSeekEnabled() {
        return smartSeek;
    }

    @Implementation
    protected void _enableSmartSeek(boolean enabled) {
        smartSeek = enabled;
    }

    @Implementation
    protected int _getSmartSeekQuantizationStep() {
        return quantizationStep;
    }

    @Implementation
    protected void _setSmartSeekQuantizationStep(int steps) {
        quantizationStep = steps;
    }

    @Implementation
    protected boolean _isEqualizerEnabled() {
        return equalizer;
    }

    @Implementation
    protected void _setEqualizerEnabled(boolean enabled) {
        equalizer = enabled;
    }

    // ---- effects: one map per (deck, type), the Java object's map mirrors it

    private static Map<String, Object> effect(Object params) {
        int type = ReflectionHelpers.callInstanceMethod(params, "getFilterType");
        int deck = ReflectionHelpers.callInstanceMethod(params, "getDeckOrdinal");
        return effects.computeIfAbsent(deck + ":" + type, k -> {
            Map<String, Object> values = new HashMap<>();
            EFFECT_DEFAULTS.forEach((key, value) -> {
                if (key.startsWith(EFFECT_PREFIX[type])) values.put(key, value);
            });
            values.put("enabled", false);
            return values;
        });
    }

    @Implementation
    protected boolean _getFilterEnabledState(@ClassName("com.inqbarna.soundlib.BaseEffectParams") Object params) {
        ReflectionHelpers.callInstanceMethod(params, "writeBoolParam", ClassParameter.from(String.class, "enabled"),
                ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, (Boolean) effect(params).get("enabled")));
        return true;
    }

    @Implementation
    protected boolean _setFilterEnabledState(@ClassName("com.inqbarna.soundlib.BaseEffectParams") Object params) {
        effect(params).put("enabled", ReflectionHelpers.<Boolean>callInstanceMethod(params, "isEnabled"));
        return true;
    }

    @Implementation
    protected boolean _loadFilterParams(@ClassName("com.inqbarna.soundlib.BaseEffectParams") Object params) {
        effect(params).forEach((key, value) -> {
            if (value instanceof Float) {
                ReflectionHelpers.callInstanceMethod(params, "writeFloatParam", ClassParameter.from(String.class, key),
                        ClassParameter.from(boolean.class, true), ClassParameter.from(float.class, (Float) value));
            }
        });
        return true;
    }

    @Implementation
    protected boolean _applyFilterParams(@ClassName("com.inqbarna.soundlib.BaseEffectParams") Object params) {
        Map<String, Object> values = effect(params);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!(entry.getValue() instanceof Float)) continue;
            float value = ReflectionHelpers.callInstanceMethod(params, "getFloatParam",
                    ClassParameter.from(String.class, entry.getKey()), ClassParameter.from(float.class, Float.NaN));
            if (!Float.isNaN(value)) entry.setValue(value);
        }
        return true;
    }

    // ---- recording: every deck adds what it plays to a mono mix, written as 16-bit WAV at stop

    private static final class Recording {
        final String path;
        final long startMs;
        float[] mix = new float[0];

        Recording(String path, long startMs) {
            this.path = path;
            this.startMs = startMs;
        }
    }

    /**
     * Adds a deck's output between two clock readings; {@code sample} gives the output for the
     * seconds elapsed since {@code fromMs}.
     */
    static void record(long fromMs, long toMs, DoubleUnaryOperator sample) {
        if (recording == null || toMs <= recording.startMs) return;
        int from = (int) (Math.max(0, fromMs - recording.startMs) * sampleRate / 1000);
        int to = (int) ((toMs - recording.startMs) * sampleRate / 1000);
        if (to > recording.mix.length) recording.mix = Arrays.copyOf(recording.mix, to);
        for (int i = from; i < to; i++) {
            recording.mix[i] += (float) sample.applyAsDouble(i / (double) sampleRate + (recording.startMs - fromMs) / 1000.0);
        }
    }

    @Implementation
    protected boolean _canRecord() {
        return true;
    }

    @Implementation
    protected boolean _isRecording() {
        return recording != null;
    }

    @Implementation
    protected boolean _startRecording(String output) {
        File parent = new File(output).getParentFile();
        if (recording != null || parent == null || !parent.isDirectory()) return false;
        for (ShadowDeckImpl deck : decks) if (deck != null) deck.advance();
        recording = new Recording(output, SystemClock.uptimeMillis());
        return true;
    }

    @Implementation
    protected String _stopRecording() {
        if (recording == null) return null;
        for (ShadowDeckImpl deck : decks) if (deck != null) deck.advance();
        Recording done = recording;
        recording = null;
        byte[] pcm = new byte[done.mix.length * 2];
        for (int i = 0; i < done.mix.length; i++) {
            short s = (short) (Math.max(-1f, Math.min(1f, done.mix[i])) * 32767);
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        File file = new File(done.path);
        try (AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(pcm),
                new AudioFormat(sampleRate, 16, 1, true, false), done.mix.length)) {
            AudioSystem.write(in, AudioFileFormat.Type.WAVE, file);
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected String _getEncoderLibraryName() {
        return "javax.sound.sampled WAVE writer (stand-in for the MP3 encoder)";
    }

    @Implementation
    protected String _getEncoderLibraryVersion() {
        return System.getProperty("java.version");
    }

    @Implementation
    protected String _getEncoderLibraryURL() {
        return "https://docs.oracle.com/en/java/javase/17/docs/api/java.desktop/javax/sound/sampled/package-summary.html";
    }

    // ---- analysis: one job at a time, run on the main looper, always ending with goNextAnalyzeJob

    private final class AnalysisJob implements Runnable {
        final String track;
        final int flags;
        boolean canceled;

        AnalysisJob(String track, int flags) {
            this.track = track;
            this.flags = flags;
        }

        @Override
        public void run() {
            if (!canceled) deliver(this);
            analysis = null;
            ReflectionHelpers.callInstanceMethod(realCore, "goNextAnalyzeJob");
        }
    }

    private void deliver(AnalysisJob job) {
        DecodedAudio audio;
        try {
            audio = DecodedAudio.canDecode(job.track) ? DecodedAudio.read(job.track) : null;
        } catch (IOException e) {
            audio = null;
        }
        if (audio == null) {
            if ((job.flags & 1) != 0) postCallback(realCore, 17, taskDeck());
            if ((job.flags & 2) != 0) postCallback(realCore, 35, taskDeck());
            if ((job.flags & 8) != 0) postCallback(realCore, 37, taskDeck());
            return;
        }
        if ((job.flags & 16) != 0) {
            ReflectionHelpers.callInstanceMethod(realCore, "setAudioFormat",
                    ClassParameter.from(int.class, audio.sampleRate), ClassParameter.from(int.class, audio.channels));
        }
        if ((job.flags & 2) != 0) {
            float[] waveform = audio.waveform();
            ReflectionHelpers.callInstanceMethod(realCore, "setWaveform", ClassParameter.from(float[].class, waveform),
                    ClassParameter.from(float.class, DecodedAudio.max(waveform)),
                    ClassParameter.from(float.class, (float) audio.duration()));
        }
        if ((job.flags & 1) != 0) {
            double[] beat = audio.bpmAndFirstBeat();
            if (Double.isNaN(beat[0])) {
                postCallback(realCore, 17, taskDeck());
            } else {
                ReflectionHelpers.callInstanceMethod(realCore, "setBPM",
                        ClassParameter.from(float.class, (float) beat[0]), ClassParameter.from(float.class, (float) beat[1]));
            }
        }
    }

    /** The deck of the task at the head of the Java queue, the one being analysed. */
    private int taskDeck() {
        LinkedList<?> tasks = ReflectionHelpers.getField(realCore, "tasks");
        return ((Enum<?>) ReflectionHelpers.getField(tasks.peek(), "deck")).ordinal();
    }

    private void analyze(String track, int flags) {
        analysis = new AnalysisJob(track, flags);
        new Handler(Looper.getMainLooper()).post(analysis);
    }

    @Implementation
    protected void _analyzeTrack(String track, int signum) {
        analyze(track, signum);
    }

    /** Known data only matters through the flags the Java side already pruned. */
    @Implementation
    protected void _analyzeTrackWithInitialData(String track, int signum, float[] raw, float max, float duration, float bpm, int firstBeat) {
        analyze(track, signum);
    }

    @Implementation
    protected void _analyzeCancel() {
        if (analysis != null) analysis.canceled = true;
    }
}
