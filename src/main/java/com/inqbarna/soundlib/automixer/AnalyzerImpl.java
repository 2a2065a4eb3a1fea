package com.inqbarna.soundlib.automixer;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * Runs one native analysis at a time over a prepared track list. All state is guarded by this
 * object's monitor. Native code reports back through onAnalysisProgress, onAnalysisEnded and
 * jumpOrFinish.
 */
class AnalyzerImpl implements Analyzer {
    private static final String TAG = "Analyzer";
    @Nullable
    private Callbacks callbacks;
    @Nullable
    private List<TrackInfo> elements;
    @Nullable
    private Iterator<TrackInfo> currentElement;

    private boolean analyzing;
    private Handler handler;
    private AutoMixer amixer;
    private boolean cancellationInProcess;

    @Nullable
    private TrackInfo itemInProcess;

    private int flags;
    @Nullable
    private Runnable shutdownRunnable = null;

    AnalyzerImpl(AutoMixer mixer) {
        amixer = mixer;
        callbacks = null;
        analyzing = false;
        elements = null;
        currentElement = null;
        handler = new Handler(Looper.getMainLooper());
        cancellationInProcess = false;
        itemInProcess = null;
    }


    private interface CallbackAction {
        void performAction(Callbacks callbacks);
    }

    /**
     * The callbacks field is read when the runnable runs, not when it is posted. A job that is
     * cancelled or finished before then gets no late callback.
     */
    private void safeUICallback(CallbackAction action) {
        runOnUIThread(() -> {
            Callbacks callbacks = this.callbacks;
            if (callbacks != null) {
                action.performAction(callbacks);
            }
        });
    }

    @Override
    public synchronized void cancelAnalysis() {
        doCancel(true);
    }

    /**
     * The old callbacks are captured before the field is cleared, so onJobCancelled still reaches
     * the listener of the job being dropped.
     */
    private void doCancel(boolean callerInitiated) {
        final Callbacks oldCallbacks = callbacks;
        cancel();
        callbacks = null;
        elements = null;
        currentElement = null;
        itemInProcess = null;
        runOnUIThread(new Runnable() {
            public void run() {
                if (oldCallbacks != null) {
                    oldCallbacks.onJobCancelled(callerInitiated);
                }
            }
        });
    }

    /**
     * Does nothing when idle or already cancelling. cancellationInProcess stays true until native
     * code calls jumpOrFinish.
     */
    private void cancel() {
        if (!analyzing) {
            return;
        }

        if (cancellationInProcess) {
            // shouldn't normally happen, but just in case, we make sure cancellation is processed only once
            return;
        }

        cancellationInProcess = true;
        _cancelAnalysis();
    }

    /**
     * While analysing, the runnable is stored and run from jumpOrFinish once the native cancel
     * completes.
     */
    synchronized void shutdown(Runnable shutdownRunnable) {
        if (!analyzing) {
            shutdownRunnable.run();
            return;
        }
        if (!cancellationInProcess) {
            doCancel(false);
        }
        this.shutdownRunnable = shutdownRunnable;
    }

    @Override
    public synchronized void analyzeTracks(int flags, List<TrackInfo> infoList, Callbacks callbacks) {
        // Both arguments are required; null throws.
        if (infoList == null || callbacks == null)
            throw new IllegalArgumentException();

        this.flags = flags;

        // Check flags and filter, otherwise algorithm will fails, iterator should be valid...
        for (TrackInfo info : infoList) {
            info.computeFlags(this.flags);
            // A track with no flags is forced to 1 so the native side always has some analysis to
            // run.
            if (info.getFlags() == 0) {
                Timber.tag(TAG).w("Track analysis detected bad flags with 0 value, requesting BPM analysis at least");
                // 1 requests BPM analysis
                info.setFlags(1);
            }
        }

        // The iterator must exist before analyzeNext, and jumpOrFinish uses it when restarting
        // after a cancel.
        elements = TrackIterator.prepare(amixer, infoList);
        currentElement = elements.iterator();
        itemInProcess = null;

        final Callbacks oldCallbacks = this.callbacks;
        this.callbacks = callbacks;
        // A running job is replaced. The old listener gets onJobCancelled(false), and the new list
        // starts from jumpOrFinish once native code acknowledges the cancel.
        if (analyzing) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (oldCallbacks != null) {
                        oldCallbacks.onJobCancelled(false);
                    }
                }
            });
            if (!cancellationInProcess) {
                cancel();
            }
        } else {
            analyzing = true;
            // If the prepared list is empty, onJobFinished fires at once.
            if (!analyzeNext()) {
                runFinallization();
            }
        }
    }

    // To be called back from native code or main thread
    private void runFinallization() {
        final List<TrackInfo> finishedElements = elements;
        runOnUIThread(() -> {
            // Protect against cancel finishing after new job starts, needs to be on UI side
            synchronized (AnalyzerImpl.this) {
                // A cancel or a new job since the post has already told this job's callbacks it
                // was cancelled.
                if (elements != finishedElements) {
                    return;
                }
                analyzing = false;
                // None after a cancel, whose callbacks got onJobCancelled instead.
                if (callbacks != null) {
                    callbacks.onJobFinished();
                }
                callbacks = null;
                elements = null;
                itemInProcess = null;
            }
        });
    }

    @Override
    public synchronized boolean isAnalyzeInProgress() {
        return analyzing;
    }

    // called from JNI
    @SuppressWarnings("unused")
    private synchronized void onAnalysisEnded(@NonNull final TrackInfo newInfo) {
        if (!cancellationInProcess) {
            // itemInProcess is set by analyzeNext before startAnalysis, so it matches the track
            // native code is working on.
            if (!newInfo.persistentId.equals(itemInProcess.persistentId)) {
                // May happen that we're in a middle of callback notification and schedule a new element
                Timber.tag(TAG).e("Analysis ended and there's a missmatch in expected track");
                doCancel(false);
            } else {
                final TrackInfo analyzedItem = itemInProcess;
                safeUICallback(callbacks -> callbacks.onTrackAnalyzed(analyzedItem));
            }
        }
    }

    // to be invoked from native code
    @SuppressWarnings("unused")
    private synchronized void onAnalysisProgress(@NonNull final TrackInfo newInfo) {
        if (!cancellationInProcess) {
            if (!newInfo.persistentId.equals(itemInProcess.persistentId)) {
                Timber.tag(TAG).e("Analysis notifies progress for wrong task");
                doCancel(false);
            } else {
                final TrackInfo progressItem = itemInProcess;
                safeUICallback(callbacks -> callbacks.onTrackProgress(progressItem));
            }
        }
    }

    // Called from native code only, we depend on the appropriate order of calls, and no concurrent request
    // for native code...
    @SuppressWarnings("unused")
    private synchronized void jumpOrFinish() {
        if (cancellationInProcess) {
            // if we know other analysis is in progress, assume this is a synchronous result and take some action here depending on cases, queue sequencially is desired, but we got stopped instead + cancellation
            cancellationInProcess = false;

            if (shutdownRunnable != null) {
                analyzing = false;
                shutdownRunnable.run();
                shutdownRunnable = null;
            } else if (!analyzeNext()) {
                // but still if no other were scheduled, make sure to clean finallize: a job that
                // replaced the cancelled one with nothing to analyse is finished
                runFinallization();
            }
        } else if (!analyzeNext()) {
            runFinallization();
        }
    }

    /**
     * Returns false when there is no list or it is exhausted. itemInProcess is set before the
     * native start so the progress and end callbacks can match ids.
     */
    private boolean analyzeNext() {
        if (currentElement == null || !currentElement.hasNext())
            return false;

        final TrackInfo trackInfo = itemInProcess = currentElement.next();
        startAnalysis(this, trackInfo, trackInfo.getFlags());
        return true;
    }

    /**
     * On the main thread the runnable runs inline, possibly while the monitor is still held; from
     * any other thread it is posted.
     */
    private void runOnUIThread(Runnable runnable) {
        final Looper mainLooper = Looper.getMainLooper();
        final Thread thread = mainLooper.getThread();

        if (!Thread.currentThread().equals(thread)) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private static native void startAnalysis(@NonNull AnalyzerImpl analyzer, @NonNull TrackInfo info, int flags);

    private static native void _cancelAnalysis();
}
