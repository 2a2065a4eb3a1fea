/*
 * Holds the state and results of one analysis job and relays them to its callbacks. start asks the
 * core to analyze, and the core reports back through the package-private setters; most of them
 * store a value and then deliver a callback on the main thread. Preloaded data and hints must be
 * applied before start, because start uses them to choose between a full analysis and one seeded
 * with known values. The waveform is exposed as a list view normalized by its peak, and beats
 * through a helper built from a snapshot of tempo, first beat and waveform length.
 */
package com.inqbarna.soundlib;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

class AnalyzerTaskImpl implements AnalyzerTask {
    private static final String TAG = "AnalyzerTask";
    /**
     * Besides the waveform resolution, this rate converts the first beat from seconds to a
     * waveform position in start and scales the beat helper.
     */
    static final int WAVEFORM_SAMPLE_RATE = 100; // 100 samples per second resolved

    /**
     * NaN and -1 mean the value is not known yet.
     */
    private float bpm = Float.NaN;
    private float firstBeat = Float.NaN;
    private float duration = Float.NaN; // in seconds
    private int sampleRate = -1;
    private int numChannels = -1;
    private boolean canceled;
    private boolean finished;
    private boolean errors;
    private float[] waveform = null;
    private float waveformMax = Float.NaN;
    private int waveformLen = 0;


    private final int id;
    private String track;
    /**
     * The callbacks are read again when each delivery runs, not when it is queued.
     */
    private AnalyzerTaskCallbacks strongRefToCallbacks;
    private Date waveformModification;
    final Deck.DeckType deck;
    private int flags;
    private final SoundCore core;

    /**
     * Set only by setHints, and only when both hint values are numbers.
     */
    private boolean hasHints = false;


    /**
     * Synchronized so tasks created on different threads get distinct ids; the first id handed out
     * is 1.
     */
    private static synchronized int genId() {
        return ++nextTaskId;
    }

    private static int nextTaskId = 0;

    AnalyzerTaskImpl(SoundCore core, AnalyzerTaskCallbacks callbacks, String trackPath, int jobFlags, Deck.DeckType deck) {
        this.id = genId();
        this.deck = deck;
        this.core = core;
        this.track = trackPath;
        this.flags = jobFlags;
        this.strongRefToCallbacks = callbacks;
    }

    /**
     * With no usable waveform (array plus peak) and no hints, the core runs a full analysis with
     * the original flags. Otherwise flags are trimmed first: BPM is dropped only when the tempo
     * came from preloaded data, so with hints the BPM flag stays and the hint values are passed
     * along; the waveform flag is dropped whenever an array is present.
     */
    void start() {
        if ((waveform == null || Float.isNaN(waveformMax)) && !hasHints ) {
            core._analyzeTrack(track, flags);
        } else {
            if (!hasHints && (flags & ANALYZE_BPM) != 0 && !Float.isNaN(bpm)) {
                Timber.tag(TAG).d( "Requested BPM but already know, auto-removing flag");
                flags &= ~ANALYZE_BPM;
            }

            if ((flags & ANALYZE_WAVEFORM) != 0 && waveform != null) {
                Timber.tag(TAG).d("Requested Waveform but already known, auto-removing flag");
                flags &= ~ANALYZE_WAVEFORM;
            }

            // The first beat goes as a waveform position (100 per second), -1 when unknown.
            core._analyzeTrackWithInitialData(track, flags, waveform, waveformMax, duration, bpm,
                    Float.isNaN(firstBeat) ? -1 : Math.round(firstBeat * WAVEFORM_SAMPLE_RATE));
        }
    }

    /**
     * Data that fails isCorrect is ignored entirely. The waveform goes through setWaveform, so
     * onWaveformReady fires; tempo and first beat are applied only as a pair and also fire
     * onBPMAnalyzed.
     */
    void setInitialData(WaveformStore preloadedData) {
        if (preloadedData != null && preloadedData.isCorrect()) {
            setWaveform(preloadedData.getWaveform(), preloadedData.getMax());
            float storedFirstBeat = preloadedData.getFirstBeat();
            float storedDuration = preloadedData.getDuration();
            float storedBpm = preloadedData.getBpm();

            if (!Float.isNaN(storedBpm) && !Float.isNaN(storedFirstBeat)) {
                setBPMAndFirstBeat(storedBpm, storedFirstBeat);
            }

            if (!Float.isNaN(storedDuration)) {
                setDuration(storedDuration);
            }
        }

    }

    /**
     * Writes the fields directly, so unlike setBPMAndFirstBeat no callback is sent.
     */
    void setHints(float bpmHint, float firstBeatHint) {
        if (!Float.isNaN(bpmHint) && !Float.isNaN(firstBeatHint)) {
            this.hasHints = true;
            this.bpm = bpmHint;
            this.firstBeat = firstBeatHint;
        }
    }

    @Override
    public int analyzedId() {
        return id;
    }

    @Override
    public String analyzedFile() {
        return track;
    }

    @Override
    public float getBPM() {
        return bpm;
    }

    @Override
    public float trackDuration() {
        return duration;
    }

    @Override
    public boolean isDone() {
        return finished;
    }

    @Override
    public boolean hasError() {
        return errors;
    }

    /**
     * Marks the task canceled but not finished; the core is told after the flag is set.
     */
    @Override
    public void cancel() {
        canceled = true;
        core.onCancelTask(this);
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public float getFirstBeat() {
        return firstBeat;
    }

    @Override
    public int getNumberOfChannels() {
        return numChannels;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Returns false without writing when there is no waveform or no peak. Otherwise firstBeat, bpm
     * and duration are saved as they are, NaN included.
     */
    @Override
    public boolean saveWaveform(OutputStream os) throws IOException {
        if (waveform != null && ! Float.isNaN(waveformMax)) {
            WaveformStore store = new WaveformStore(waveform, waveformMax, firstBeat, bpm, duration);
            store.save(os);
            return true;
        }

        return false;
    }

    WaveformStore makeWaveformStore() {
        if (waveform != null && ! Float.isNaN(waveformMax)) {
            return new WaveformStore(waveform, waveformMax, firstBeat, bpm, duration);
        } else {
            return null;
        }
    }

    /**
     * The callback reads the fields when it runs, so a second call before delivery shows the newer
     * values.
     */
    void setAudioFormat(int numberOfChannels, int sampleRate) {
        this.numChannels = numberOfChannels;
        this.sampleRate = sampleRate;
        runOnUIThread(new ListenerActor<AnalyzerTaskCallbacks>() {
            @Override
            public void doOperation(AnalyzerTaskCallbacks callbacks) {
                callbacks.onFormatAnalyzed(AnalyzerTaskImpl.this.sampleRate, AnalyzerTaskImpl.this.numChannels);
            }
        });
    }

    void markFinished() {
        finished = true;
        runOnUIThread(new ListenerActor<AnalyzerTaskCallbacks>() {
            @Override
            public void doOperation(AnalyzerTaskCallbacks callbacks) {
                callbacks.onAnalysisTaskEnded(AnalyzerTaskImpl.this);
            }
        });
    }

    /**
     * The callback receives the argument values, not the fields at delivery time.
     */
    void setBPMAndFirstBeat(final float bpm, final float beat) {
        this.bpm = bpm;
        this.firstBeat = beat;
        runOnUIThread(new ListenerActor<AnalyzerTaskCallbacks>() {
            @Override
            public void doOperation(AnalyzerTaskCallbacks callbacks) {
                callbacks.onBPMAnalyzed(AnalyzerTaskImpl.this, bpm, beat);
            }
        });
    }

    @Override
    public List<Float> getWaveform() {
        // Each call returns a new view. It captures length and peak now but reads the waveform
        // field on every get, so a later setWaveform changes what an older view returns.
        if (waveform == null) {
            return null;
        }

        return new WaveformView(waveformLen, waveformMax, waveformModification);
    }

    /**
     * data must be non-null because its length is read here.
     */
    void setWaveform(float[] data, float max) {
        this.waveform = data;
        this.waveformModification = new Date();
        this.waveformMax = max;
        this.waveformLen = data.length;
        runOnUIThread(new ListenerActor<AnalyzerTaskCallbacks>() {
            @Override
            public void doOperation(AnalyzerTaskCallbacks callbacks) {
                callbacks.onWaveformReady(AnalyzerTaskImpl.this, AnalyzerTaskImpl.this.getWaveform());
            }
        });
    }

    void setDuration(float durationSecs) {
        this.duration = durationSecs;
    }

    /**
     * Sets both errors and finished but sends only onAnalyzerError with the given flags, not
     * onAnalysisTaskEnded.
     */
    void setFailure(final int flags) {
        this.errors = true;
        this.finished = true;
        runOnUIThread(new ListenerActor<AnalyzerTaskCallbacks>() {
            @Override
            public void doOperation(AnalyzerTaskCallbacks callbacks) {
                callbacks.onAnalyzerError(AnalyzerTaskImpl.this, flags);
            }
        });
    }

    class WaveformView extends AbstractList<Float> {

        private int len;
        private float max;
        private Date validTime;

        WaveformView(int len, float max, Date validTime) {
            this.len = len;
            this.max = max;
            this.validTime = validTime;
        }


        @Override
        public Float get(int index) {
            // Indexes at or past the captured length read as 0. Others are divided by the peak,
            // e.g. 0.3 with a peak of 0.6 gives 0.5.
            if (index < len) {
                return waveform[index] / max;
            }

            return 0.0f;
        }

        @Override
        public int size() {
            return len;
        }

        AnalyzerTaskImpl getTask() {
            return AnalyzerTaskImpl.this;
        }
    }

    private void runOnUIThread(final ListenerActor<AnalyzerTaskCallbacks> actor) {
        Runnable doRun = new Runnable() {
            @Override
            public void run() {
                AnalyzerTaskCallbacks realCallbacks = AnalyzerTaskImpl.this.strongRefToCallbacks;
                if (realCallbacks != null) {
                    actor.doOperation(realCallbacks);
                } else {
                    Timber.tag("DEBUG").d("Delivery failed becaues ref to callbacks has been lost");
                }

            }
        };

        Looper mainLooper = Looper.getMainLooper();
        Thread looperThread = mainLooper.getThread();
        // Off the main thread, the delivery is posted to the main looper. On the main thread it
        // runs at once, so the callback completes before the setter returns.
        if (!Thread.currentThread().equals(looperThread)) {
            new Handler(Looper.getMainLooper()).post(doRun);
        } else {
            doRun.run();
        }
    }

    @Override
    public BeatHelper getBeatHelper() {
        // The helper copies the values now, so later tempo or waveform changes do not reach it.
        return new MyBeatHelper(WAVEFORM_SAMPLE_RATE, waveformLen, bpm, firstBeat);
    }

    private static class MyBeatHelper implements BeatHelper {

        private int sampleRate;
        private int numSamples;
        private double bpm;
        private double firstBeat;

        public MyBeatHelper(int sampleRate, int numSamples, float bpm, float firstBeat) {
            this.sampleRate = sampleRate;
            this.numSamples = numSamples;
            this.bpm = bpm;
            this.firstBeat = firstBeat;
        }

        @Override
        public boolean isBeat(int pos) {
            // An unknown tempo or first beat, or a position outside the waveform, is never a beat.
            if (Double.isNaN(bpm)
                    || Double.isNaN(firstBeat)
                    || pos < 0
                    || pos >= numSamples) {
                return false;
            }

            double firstBeatSample = firstBeat * sampleRate;
            // This is the beat period in waveform positions: at 120 bpm and 100 per second it is
            // 100 * 60 / 120 = 50.
            double beatPeriod = sampleRate * 60.0 / bpm;

            // IEEEremainder gives the signed distance to the nearest whole period, and rounding
            // makes anything within half a position count. With the first beat at 0.5 s (position
            // 50) and a period of 50, position 150 gives 100 and remainder 0, a beat; position 151
            // gives remainder 1, not a beat.
            long dist = Math.round(Math.IEEEremainder(Math.abs(firstBeatSample - pos), beatPeriod));
            return dist == 0;
        }

        @Override
        public int timeToPos(double seconds) {
            int pos = (int) Math.round(seconds * sampleRate);
            // Out-of-range times map to 0 rather than to the last position, e.g. 200 s on 18000
            // entries gives 0.
            if (pos < 0 || pos >= numSamples) return 0;
            return pos;
        }
    }
}
