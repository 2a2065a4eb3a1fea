package com.inqbarna.stubs.soundlib;

import android.os.Handler;
import android.os.Looper;

import com.inqbarna.soundlib.automixer.TrackInfo;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;

/**
 * Stand-in for libautomixer's track analyser: decodes the file with {@link DecodedAudio} and
 * fills the {@link TrackInfo} with what the flags ask for (1 BPM and first beat, 2 waveform,
 * 8 range), reporting progress in steps on the main looper, then ends the track and asks the
 * analyser for the next one, as the native analyser does.
 */
@Implements(className = "com.inqbarna.soundlib.automixer.AnalyzerImpl")
public class ShadowAnalyzerImpl {
    static final long STEP_MS = 50;
    static final int STEPS = 4;
    private static final Object JOB = new Object();
    private static Handler handler;
    private static Object analyzer;

    @Implementation
    protected static void startAnalysis(@ClassName("com.inqbarna.soundlib.automixer.AnalyzerImpl") Object analyzer,
                                        TrackInfo info, int flags) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        ShadowAnalyzerImpl.analyzer = analyzer;
        for (int step = 1; step <= STEPS; step++) {
            final int done = step;
            handler.postAtTime(() -> {
                set(info, "setProgress", double.class, 100.0 * done / STEPS);
                if (done < STEPS) {
                    call(analyzer, "onAnalysisProgress", info);
                } else {
                    analyze(info, flags);
                    call(analyzer, "onAnalysisEnded", info);
                    call(analyzer, "jumpOrFinish", null);
                }
            }, JOB, android.os.SystemClock.uptimeMillis() + step * STEP_MS);
        }
    }

    @Implementation
    protected static void _cancelAnalysis() {
        if (handler == null) return;
        handler.removeCallbacksAndMessages(JOB);
        Object cancelled = analyzer;
        handler.post(() -> call(cancelled, "jumpOrFinish", null));
    }

    private static void analyze(TrackInfo info, int flags) {
        int errors = 0;
        try {
            DecodedAudio audio = DecodedAudio.read(info.path);
            set(info, "setDuration", double.class, audio.duration());
            set(info, "setPower", double.class, audio.power());
            if ((flags & 1) != 0) {
                double[] beat = audio.bpmAndFirstBeat();
                if (Double.isNaN(beat[0])) errors |= 1;
                set(info, "setBpm", double.class, beat[0]);
                set(info, "setFirstBeat", double.class, beat[1]);
            }
            if ((flags & 2) != 0) {
                float[] waveform = audio.waveform();
                set(info, "setWaveform", float[].class, waveform);
                set(info, "setMaxWaveform", float.class, DecodedAudio.max(waveform));
            }
            if ((flags & 8) != 0) {
                double[] range = audio.range();
                ReflectionHelpers.callInstanceMethod(info, "setRange",
                        ClassParameter.from(double.class, range[0]), ClassParameter.from(double.class, range[1]));
            }
        } catch (IOException | RuntimeException e) {
            errors = flags & (1 | 2 | 8);
        }
        set(info, "setError", int.class, errors);
        set(info, "setAnalyzed", boolean.class, true);
    }

    private static void set(TrackInfo info, String setter, Class<?> type, Object value) {
        ReflectionHelpers.callInstanceMethod(info, setter, ClassParameter.from(type, value));
    }

    private static void call(Object analyzer, String method, TrackInfo info) {
        if (info == null) {
            ReflectionHelpers.callInstanceMethod(analyzer, method);
        } else {
            ReflectionHelpers.callInstanceMethod(analyzer, method, ClassParameter.from(TrackInfo.class, info));
        }
    }
}
