/*
 * Defines the public face of one track analysis job: bit flags choosing what to analyze, read-back
 * of the results (tempo, first beat, duration, audio format, waveform), cancellation, and
 * callbacks fired as each result arrives. AnalyzerConfig gathers the deck, flags, callbacks, track
 * path and any preloaded waveform or tempo hints before a job is built. BeatHelper maps seconds to
 * waveform positions and tells whether a position falls on a beat.
 */
package com.inqbarna.soundlib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface AnalyzerTask {

    /**
     * Flags are OR-ed into one job mask. Bit value 4 is not used, so ANALYZE_ALL is 1 | 2 | 8 | 16
     * = 27.
     */
    int ANALYZE_BPM = 1;
    int ANALYZE_WAVEFORM = 1 << 1;
    int ANALYZE_RANGE = 1 << 3;
    int ANALYZE_FORMAT = 1 << 4;
    int ANALYZE_ALL = ANALYZE_BPM | ANALYZE_WAVEFORM | ANALYZE_RANGE | ANALYZE_FORMAT;


    float getBPM();
    float trackDuration();
    boolean isDone();
    boolean hasError();
    void cancel();
    boolean isCanceled();
    float getFirstBeat();
    int getNumberOfChannels();
    int getSampleRate();
    List<Float> getWaveform();
    boolean saveWaveform(OutputStream os) throws IOException;

    /**
     * Unlike the other callbacks, onFormatAnalyzed receives only the format values and no task
     * reference.
     */
    interface AnalyzerTaskCallbacks {
        void onBPMAnalyzed(AnalyzerTask task, float bpm, float firstBeat);
        void onWaveformReady(AnalyzerTask task, List<Float> waveformData);
        void onFormatAnalyzed(int sampleRate, int numberOfChannels);
        void onAnalysisTaskEnded(AnalyzerTask task);
        void onAnalyzerError(AnalyzerTask task, int errors);
    }

    int analyzedId();

    String analyzedFile();
    BeatHelper getBeatHelper();

    interface BeatHelper {
        boolean isBeat(int pos);
        int timeToPos(double seconds);
    }
    class AnalyzerConfig {
        String track;
        private WaveformStore storedWaveform = null;

        /**
         * NaN marks a hint as absent.
         */
        private float bpmHint = Float.NaN;
        private float firstBeatHint = Float.NaN;

        final int flags;
        final AnalyzerTask.AnalyzerTaskCallbacks callbacks;
        Deck.DeckType deck;

        public AnalyzerConfig(Deck.DeckType deck, int jobFlags, AnalyzerTaskCallbacks cb) {
            this.flags = jobFlags;
            this.callbacks = cb;
            this.deck = deck;
        }

        public AnalyzerConfig setTrack(String trackPath) {
            this.track = trackPath;
            return this;
        }

        public AnalyzerConfig setInitialData(InputStream data) throws IOException {
            this.storedWaveform = new WaveformStore(data);
            return this;
        }

        WaveformStore getSavedWaveform() {
            return storedWaveform;
        }

        boolean hasPresetData() {
            return storedWaveform != null;
        }

        /**
         * Both hints are stored whatever loadedData is. A WaveformView reuses its owning task's
         * data through makeWaveformStore, which gives null when that task has no waveform or no
         * known peak. Any other list is copied into a new array while its largest value is
         * tracked.
         */
        public AnalyzerConfig setBPMHintsWithPreloadedWaveform(float bpmHint, float firstBeatHint, List<Float> loadedData) {
            if (loadedData != null) {
                if (loadedData instanceof AnalyzerTaskImpl.WaveformView) {
                    this.storedWaveform = ((AnalyzerTaskImpl.WaveformView) loadedData).getTask().makeWaveformStore();
                } else {
                    int length = loadedData.size();
                    float[] data = new float[length];
                    float max = Float.MIN_VALUE;
                    for (int i = 0; i < length; i++) {
                        data[i] = loadedData.get(i);
                        if (max < data[i]) {
                            max = data[i];
                        }
                    }
                    // Duration is derived at 100 waveform entries per second, e.g. 18000 entries
                    // give 180 seconds.
                    this.storedWaveform = new WaveformStore(data, max, firstBeatHint, bpmHint, length / 100.0f);
                }
            }
            this.bpmHint = bpmHint;
            this.firstBeatHint = firstBeatHint;
            return this;
        }

        public AnalyzerConfig setBPMHints(float bpmHint, float firstBeatHint) {
            this.bpmHint = bpmHint;
            this.firstBeatHint = firstBeatHint;
            return this;
        }

        /**
         * One NaN makes the whole pair count as absent, e.g. after setBPMHints(128, NaN).
         */
        boolean hasHints() {
            return !Float.isNaN(bpmHint) && !Float.isNaN(firstBeatHint);
        }

        float getBPMHint() {
            return bpmHint;
        }

        float getFirstBeatHint() {
            return firstBeatHint;
        }
    }
}
