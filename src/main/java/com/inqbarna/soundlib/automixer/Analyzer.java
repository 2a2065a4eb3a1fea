/*
 * Analyzes a list of tracks under a flags value, lets the caller poll or cancel the running job,
 * and reports per-track progress, results, finish or cancellation through main-thread Callbacks.
 */
package com.inqbarna.soundlib.automixer;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.List;

public interface Analyzer {
    void analyzeTracks(int flags, List<TrackInfo> infoList, Callbacks callbacks);
    boolean isAnalyzeInProgress();
    void cancelAnalysis();

    @MainThread
    interface Callbacks {
        void onJobFinished();
        void onJobCancelled(boolean callerInitiated);
        void onTrackAnalyzed(@NonNull TrackInfo trackInfo);
        void onTrackProgress(@NonNull TrackInfo trackInfo);
    }
}
