/*
 * Java side of a singleton native audio mixer. The static block loads the native libraries, and
 * the private constructor starts the engine with a frame count and sample rate taken from
 * DeviceAudioInfo. Public calls run checkState and then forward to native methods. Native code
 * calls back into the private methods setWaveform, setBPM, setAudioFormat, postCallback and
 * goNextAnalyzeJob, which act on the head of a FIFO queue of analysis tasks; that queue runs tasks
 * one at a time. recycle waits until the queue drains. Optional activity-lifecycle callbacks count
 * foreground activities and react to background and foreground changes after a 250 ms delay.
 */
package com.inqbarna.soundlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import timber.log.Timber;

final class SoundCore implements DeejMixer {

    private static final String TAG = "DeejMixer";
    /**
     * True from the first recycle call until shutdownCore succeeds. While set, getInstance throws
     * and startAnalysis cancels new tasks instead of queuing them.
     */
    private static boolean shuttingDown;
    private static DeejMixer instance;
    /**
     * Static, so one single-thread scheduler is shared by every instance and handed out through
     * getExecutor.
     */
    private static ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    private Deck deckA = null;
    private Deck deckB = null;
    private boolean callbacksRegistered = false;
    /**
     * Number of activities resumed and not yet paused. Zero means the app is in the background.
     */
    private int numActivitiesOn = 0;
    private BackgroundBehaviour behaviour = BackgroundBehaviour.KeepAudioUnchanged;
    /**
     * At most one delayed lifecycle action is pending at a time. Whoever schedules a new one first
     * removes the old one, and the runnable clears this field when it runs.
     */
    private Runnable nextRunnable = null;
    private Application.ActivityLifecycleCallbacks lifecycleCB =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // A resume that arrives within 250 ms of the last pause cancels the pending
                    // background action, so switching between activities does not touch the audio.
                    if (null != nextRunnable) {
                        callbackHandler.removeCallbacks(nextRunnable);
                        nextRunnable = null;
                    }
                    // Only the 0-to-1 transition, coming back to the foreground, checks whether
                    // the engine needs restarting.
                    if (0 == numActivitiesOn) {
                        // check if we're stopped, and re-enable audio in this case
                        int state = _getAudioState();
                        Timber.tag(TAG).d("Audio state on resume is: " + state);
                        if (AUDIO_STATE_RUNNING != state) {
                            // delayed, so that an immediate pause cancels it
                            nextRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    nextRunnable = null;
                                    Timber.tag(TAG).d("Will resume audio after comming foreground");
                                    if (recycled) {
                                        return;
                                    }
                                    // Passing false here is the same call resumeAudioEngine uses
                                    // to bring audio back.
                                    _setStopAudioOnPause(false);
                                }
                            };
                            callbackHandler.postDelayed(nextRunnable, 250);
                        }
                    }
                    numActivitiesOn++;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Keeps the count from going negative when a pause arrives without a counted
                    // resume, such as for an activity that was already resumed before the
                    // callbacks were registered.
                    if (numActivitiesOn > 0) {
                        numActivitiesOn--;
                    }

                    if (0 == numActivitiesOn) {
                        if (null != nextRunnable) {
                            callbackHandler.removeCallbacks(nextRunnable);
                            nextRunnable = null;
                        }

                        // The action is delayed by 250 ms. If activity A pauses and activity B
                        // resumes 100 ms later, onActivityResumed removes this runnable before it
                        // runs.
                        nextRunnable = new Runnable() {
                            @Override
                            public void run() {
                                nextRunnable = null;
                                if (recycled) {
                                    return;
                                }

                                // behaviour is the value passed to attachToActivityLifecycle, and
                                // it is read when the runnable runs, not when it is scheduled.
                                switch (behaviour) {
                                    case PauseAudioImmediately:
                                        Timber.tag(TAG).d("Background detected, and stoping audio");
                                        _stopAudioEngine();
                                        break;
                                    case PauseAudioOnTrackFinish:
                                        Timber.tag(TAG).d("Background detected, will stop after track ends");
                                        _setStopAudioOnPause(true);
                                        break;
                                    case KeepAudioUnchanged:
                                        Timber.tag(TAG).d("Background detected, but not doing anyhting");
                                        break;
                                }

                            }
                        };
                        callbackHandler.postDelayed(nextRunnable, 250);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Do nothing
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Do nothing
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    // Do nothing
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Do nothing
                }
            };
    /**
     * Value compared against _getAudioState to decide whether the engine is running.
     */
    private static final int AUDIO_STATE_RUNNING = 1;
    /**
     * FIFO queue of analysis tasks. Its head is the task native code is currently reporting to. It
     * is guarded by its own monitor, and code that adds or removes entries also holds the class
     * lock first.
     */
    private LinkedList<AnalyzerTaskImpl> tasks = new LinkedList<>();
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * SoundCore. Delayed lifecycle actions, deliverCallback and the retried recycle all run on
     * that thread.
     */
    private Handler callbackHandler = new Handler();
    /**
     * Optional client handler that receives raw engine signals. null turns forwarding off, and
     * shutdownCore clears it.
     */
    private Handler fordwardHandler = null;
    /**
     * Set by shutdownCore just before endEngine. checkState and the delayed lifecycle runnables
     * test it so nothing reaches the native engine afterwards.
     */
    private boolean recycled;

    static {
        // Loaded in this order, with soundcore last, before any native method of the class can
        // run.
        System.loadLibrary("log");
        System.loadLibrary("c++_shared");
        System.loadLibrary("OpenSLES");
        System.loadLibrary("soundcore");
    }

    /**
     * A numFrames of zero or less selects the device optimum, and a smaller value is raised to it.
     * Example with an optimum of 256: a request of 128 gives 256, 512 stays 512, and 0 gives 256.
     */
    private SoundCore(Context ctx, int numFrames) {
        DeviceAudioInfo deviceAudioInfo = new DeviceAudioInfo(ctx);
        int optimumNumFrames = deviceAudioInfo.getNumFrames();
        if (numFrames > 0) {
            if (numFrames < optimumNumFrames) {
                Timber.tag(TAG).w("Cannot adjust number of frames to a value lower than the optimum (" + optimumNumFrames + ")");
                numFrames = optimumNumFrames;
            }
        } else {
            numFrames = optimumNumFrames;
        }

        // Passes 3 as numOutputs and the absolute path of the app-private "local-data" directory
        // as internalDataPath.
        startEngine(3, ctx.getDir("local-data", Context.MODE_PRIVATE).getAbsolutePath(),
                deviceAudioInfo.ignoreSampleRate, numFrames, deviceAudioInfo.getOptimalSampleRate());
    }

    /**
     * Synchronized on the class. Once an instance exists, ctx and numFrames are ignored and the
     * same object is returned.
     */
    static synchronized DeejMixer getInstance(Context ctx, int numFrames) {
        if (null == instance) {
            if (shuttingDown) {
                throw new IllegalStateException("Requested new instance while still shutting down previous instance");
            }

            instance = new SoundCore(ctx, numFrames);
        }
        return instance;
    }

    /**
     * The lifecycle callbacks must be detached first. If analysis tasks are still queued,
     * shutdownCore cancels them and returns false, leaving instance set and shuttingDown true.
     * goNextAnalyzeJob then posts recycle again once the queue is empty.
     */
    @Override
    public void recycle() {
        if (callbacksRegistered) {
            throw new IllegalStateException("ActiviyLifecycleCallbacks are still registered, unregister first form them");
        }
        synchronized (SoundCore.class) {
            shuttingDown = true;
            if (shutdownCore()) {
                instance = null;
                shuttingDown = false;
            }
        }
    }

    @Override
    public void attachToActivityLifecycle(Application app, BackgroundBehaviour behaviour) {
        this.behaviour = behaviour;
        app.registerActivityLifecycleCallbacks(lifecycleCB);
        callbacksRegistered = true;
    }

    @Override
    public void detachFromActivityLifecycle(Application app) {
        app.unregisterActivityLifecycleCallbacks(lifecycleCB);
        callbacksRegistered = false;
    }

    @Override
    public boolean isAudioEngineOn() {
        checkState();
        return AUDIO_STATE_RUNNING == _getAudioState();
    }

    @Override
    public void pauseAudioEngine() {
        checkState();
        _stopAudioEngine();
    }

    @Override
    public void resumeAudioEngine() {
        checkState();
        _setStopAudioOnPause(false);
    }

    /**
     * Returns false without tearing anything down while tasks are queued, only asking each one to
     * cancel. Otherwise it drops the forward handler, recycles both decks, marks this object
     * recycled and stops the native engine.
     */
    private boolean shutdownCore() {
        synchronized (tasks) {
            if (tasks.size() > 0) {
                for (AnalyzerTaskImpl task : tasks) {
                    task.cancel();
                }
                return false;
            }
        }

        fordwardHandler = null;

        if (null != deckA) ((DeckImpl) deckA).recycle();

        if (null != deckB) ((DeckImpl) deckB).recycle();

        recycled = true;

        endEngine();
        return true;
    }

    /**
     * Guard used by nearly every public and package method, so any use after a completed recycle
     * fails fast with IllegalStateException.
     */
    private void checkState() {
        if (recycled) {
            throw new IllegalStateException("Illegal use of DeejMixer because it's been recycled");
        }
    }

    @Override
    public void setMessagesHandler(Handler fordwardHandler) {
        this.fordwardHandler = fordwardHandler;
    }

    /**
     * Decks are created lazily under this object's monitor, so concurrent callers get the same
     * DeckImpl.
     */
    @Override
    public synchronized Deck getDeckA() {
        checkState();
        if (null == deckA) {
            deckA = new DeckImpl(Deck.DeckType.DeckA, this);
        }
        return deckA;
    }

    @Override
    public synchronized Deck getDeckB() {
        checkState();
        if (null == deckB) {
            deckB = new DeckImpl(Deck.DeckType.DeckB, this);
        }
        return deckB;
    }

    @Override
    public void setCrossfader(float crossfader) {
        checkState();
        _setCrossfader(crossfader);
    }

    @Override
    public float getCrossfader() {
        checkState();
        return _getCrossfader();
    }

    /**
     * Each call returns a fresh SettingsImpl whose values are read from native code when it is
     * created. Changes stay staged until apply.
     */
    @Override
    public DeejMixerSettings getActualSettings() {
        checkState();
        return new SettingsImpl();
    }

    @Override
    public HeadsetMode getHeadsetMode() {
        checkState();
        // The native int is used directly as an index into HeadsetMode.values(), so the enum order
        // must match the native numbering.
        return HeadsetMode.values()[_getHeadsetMode()];
    }

    @Override
    public void setHeadsetMode(HeadsetMode mode) {
        checkState();
        _setHeadsetMode(mode.ordinal());
    }

    @Override
    public long getTimeReference() {
        checkState();
        return _getTimeReference();
    }

    final ScheduledExecutorService getExecutor() {
        return scheduledExecutor;
    }

    boolean isEqualizerEnabledInternal() {
        return _isEqualizerEnabled();
    }

    void setEqualizerEnabledInternal(boolean newVal) {
        _setEqualizerEnabled(newVal);
    }

    /**
     * Creates a new RecorderImpl on every call and performs no recycled check itself.
     */
    @Override
    public Recorder getRecorder() {
        return new RecorderImpl(this);
    }

    /**
     * Starts the task immediately only if the queue was empty. Otherwise it waits until
     * goNextAnalyzeJob reaches it. After queuing, the target deck's beat info is set right away:
     * hints win, and otherwise a preset waveform is used if both its BPM and first beat are not
     * NaN.
     */
    @Override
    public AnalyzerTask startAnalysis(AnalyzerTask.AnalyzerConfig config) {
        // Only the track is validated here. The message prints "null" because that is the only
        // case that reaches it.
        if (null == config.track) {
            throw new IllegalArgumentException("Cannot analyze given path: " + config.track);
        }

        final AnalyzerTaskImpl analyzerTask = new AnalyzerTaskImpl(
                this, config.callbacks, config.track, config.flags, config.deck);

        if (config.hasPresetData()) {
            analyzerTask.setInitialData(config.getSavedWaveform());
        }

        if (config.hasHints()) {
            analyzerTask.setHints(config.getBPMHint(), config.getFirstBeatHint());
        }

        // Holding the class lock keeps shuttingDown from changing between this check and the queue
        // update. While shutting down, the task is returned already canceled and is never queued.
        synchronized (SoundCore.class) {
            synchronized (tasks) {
                if (shuttingDown) {
                    analyzerTask.cancel();
                } else {
                    boolean wasEmpty = tasks.isEmpty();
                    tasks.offer(analyzerTask);
                    if (wasEmpty) {
                        analyzerTask.start();
                    }
                }
            }
        }

        if (config.hasHints()) {
            Deck deck = config.deck == Deck.DeckType.DeckA? getDeckA() : getDeckB();
            deck.setBeatInfo(new Deck.BeatInfo(config.getBPMHint(), config.getFirstBeatHint()));
        } else if (config.hasPresetData()){
            Deck deck = config.deck == Deck.DeckType.DeckA? getDeckA() : getDeckB();
            WaveformStore waveform = config.getSavedWaveform();
            if (!Float.isNaN(waveform.getBpm()) && !Float.isNaN(waveform.getFirstBeat())) {
                deck.setBeatInfo(new Deck.BeatInfo(waveform.getBpm(), waveform.getFirstBeat()));
            }
        }

        return analyzerTask;
    }

    /**
     * Used by native code to forward waveform data
     */
    private void setWaveform(float[] values, float max, float duration) {
        // The head of the queue is the task whose analysis native code is running, so it receives
        // the data.
        AnalyzerTaskImpl task = null;
        synchronized (tasks) {
            task = tasks.peek();
        }
        if (null == task) {
            Timber.tag(TAG).d("Trying to deliver waveform but there's no receiver task");
            return;
        }

        // Duration is set before the waveform, so the task already has it when the samples arrive.
        task.setDuration(duration);

        task.setWaveform(values, max);
    }

    /**
     * Used by native code to set the BPM / First Beat info
     */
    private void setBPM(float bmp, float firstBeatSeconds) {
        // Besides storing the result on the running task, this pushes the detected beat info to
        // that task's deck, creating the deck if needed. getDeckA and getDeckB throw if the mixer
        // has been recycled.
        AnalyzerTaskImpl task = null;
        synchronized (tasks) {
            task = tasks.peek();
        }
        if (null == task) {
            Timber.tag(TAG).d("Trying to deliver BPMs but there's no receiver task");
            return;
        }

        Timber.tag(TAG).d("Setting BPM to: " + bmp + " and first beat found at: " + firstBeatSeconds);

        task.setBPMAndFirstBeat(bmp, firstBeatSeconds);

        Deck deck = task.deck == Deck.DeckType.DeckA ? getDeckA() : getDeckB();
        deck.setBeatInfo(new Deck.BeatInfo(bmp, firstBeatSeconds));
    }

    /**
     * Native code passes samplerate first, but the task method takes channels first, hence the
     * swapped arguments.
     */
    private void setAudioFormat(int samplerate, int channels) {
        AnalyzerTaskImpl task;
        synchronized (tasks) {
            task = tasks.peek();
        }
        if (null == task) {
            Timber.tag(TAG).d("Trying to deliver BPMs but there's no receiver task");
            return;
        }

        // Routed to the head task, like the waveform and BPM callbacks.
        task.setAudioFormat(channels, samplerate);
    }

    /**
     * Native analysis is aborted only when the canceled task is the queue head, matched by
     * analyzedId. A canceled task further back is dropped by goNextAnalyzeJob when it reaches the
     * head.
     */
    void onCancelTask(AnalyzerTaskImpl canceledTask) {
        AnalyzerTaskImpl actualTask;
        synchronized (tasks) {
            actualTask = tasks.peek();
        }

        if (null == actualTask) {
            return;
        }

        if (actualTask.analyzedId() == canceledTask.analyzedId()) {
            _analyzeCancel();
        }
    }

    /*
     Called from native code to post callback signals
     */
    @SuppressWarnings("unused")
    private void postCallback(final int signal, final int deck) {
        // The signal is first forwarded to the client handler unless CoreMessages filters it.
        // deliverCallback is then always posted to the callback thread. CPU_USAGE stops there,
        // END_OF_TRACK goes to the deck, and every other signal is checked as a possible analysis
        // failure of the head task.
        Timber.tag("core_audio_java").d("Got signal " + signal + " on deck " + deck + ", will deliver late");
        // deck is used as an index into DeckType.values(), so 0 maps to DeckA and 1 to DeckB.
        final Deck.DeckType whichDeck = Deck.DeckType.values()[deck];
        if (null != fordwardHandler && !CoreMessages.filterSignal(signal)) {
            Message msg = fordwardHandler.obtainMessage(signal, whichDeck);
            fordwardHandler.sendMessage(msg);
        }
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverCallback(signal, deck);
            }
        });

        if (signal == CoreMessages.CPU_USAGE) {
            Timber.tag(TAG).d("CPU to ");
            return;
        }

        DeckImpl deckImpl = (DeckImpl) (whichDeck == Deck.DeckType.DeckA ? deckA : deckB);

        if (signal == CoreMessages.END_OF_TRACK) {
            deckImpl.onEndOfTrack();
            return;
        }


        // check if's an error and if so set analyzer as failed
        AnalyzerTaskImpl actualTask = null;
        synchronized (tasks) {
            actualTask = tasks.peek();
        }

        if (null != actualTask) {
            // Maps each analysis-failure signal to the cause code stored on the task. It stays 0
            // for any other signal, and 0 means no failure is recorded.
            int failCause = 0;
            if (signal == CoreMessages.ANALYZE_BPM_FAILED) {
                failCause = 1;
            } else if (signal == CoreMessages.ANALYZE_RANGE_FAILED) {
                failCause = 8;
            } else if (signal == CoreMessages.ANALYZE_WAVEFORM_FAILED) {
                failCause = 2;
            }

            if (0 != failCause) {
                actualTask.setFailure(failCause);
            }
        }
    }

    /*
     Called from native code to notify work is finished
     */
    @SuppressWarnings("unused")
    private void goNextAnalyzeJob() {

        // The class lock is taken before the tasks lock, in the same order as startAnalysis and
        // recycle, so the three cannot deadlock.
        synchronized (SoundCore.class) {
        synchronized (tasks) {
            // Each native completion call must match exactly one queued task, so an empty queue
            // here throws.
            AnalyzerTaskImpl concludedTask = tasks.poll();
            if (null == concludedTask) {
                throw new IllegalStateException("Expected to have a task registered, but there's none");
            }
            Timber.tag(TAG).d("Job done");
            concludedTask.markFinished();

            AnalyzerTaskImpl nextTask;
            // Canceled tasks at the head are discarded without being started, until a live task is
            // found or the queue is empty.
            for ( ; ; ) {
                nextTask       = tasks.peek();
                if (null == nextTask) {
                    // A recycle that was deferred because tasks were pending is retried once the
                    // queue is empty. It is posted so it runs later on the callback handler's
                    // thread instead of inside this native call.
                    if (shuttingDown) {
                        ((SoundCore) instance).callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                instance.recycle();
                            }
                        });
                    }
                    return;
                }

                if (!nextTask.isCanceled()) {
                    // we've found next job to start
                    break;
                } else {
                    tasks.poll(); // remove it, and check whether there's more tasks to analyze
                }
            }

            nextTask.start();
        }
        }
    }

    boolean loadFilterParams(BaseEffectParams params) {
        checkState();
        return _loadFilterParams(params);
    }

    boolean applyFilterParams(BaseEffectParams params) {
        checkState();
        return _applyFilterParams(params);
    }

    boolean getFilterEnabled(BaseEffectParams params) {
        checkState();
        return _getFilterEnabledState(params);
    }

    /**
     * Enabling an effect while the equalizer is off first switches the equalizer on. Disabling an
     * effect never changes the equalizer.
     */
    boolean setFilterEnabled(BaseEffectParams params) {
        checkState();
        // lets defend against this typical error
        if (params.isEnabled() && !_isEqualizerEnabled()) {
            Timber.tag(TAG).w("Effects need to enable equalization, auto enabling equalization!");
            _setEqualizerEnabled(true);
        }
        return _setFilterEnabledState(params);
    }

    boolean canRecord() {
        checkState();
        return _canRecord();
    }

    boolean isRecording() {
        checkState();
        return _isRecording();
    }

    boolean startRecording(String output) {
        checkState();
        return _startRecording(output);
    }

    String stopRecording() {
        checkState();
        return _stopRecording();
    }

    /**
     * Declarations implemented by the soundcore library loaded in the static block.
     */
    private native void deliverCallback(int signal, int deck);

    private native void startEngine(int numOutputs, String internalDataPath, boolean ignoreSampleRate, int numFrames, int optimumSampleRate);

    private native void endEngine();

    native void _analyzeTrackWithInitialData(String track, int signum, float[] raw, float max, float duration, float bpm, int firstBeat);

    native void _analyzeCancel();

    native void _analyzeTrack(String track, int signum);

    private native void _stopAudioEngine();

    private native int _getHeadsetMode();

    private native void _setHeadsetMode(int val);

    private native float _getCrossfader();

    private native void _setCrossfader(float crossfader);

    private native float _getHeadphoneVolume();

    private native void _setHeadphoneVolume(float volume);

    private native int _getHeadsetChannel();

    private native void _setHeadsetChannel(int channel);

    private native int _getAudioState();

    private native void _setStopAudioOnPause(boolean stop);

    private native long _getTimeReference();

    private native boolean _isSmartSeekEnabled();

    private native void _enableSmartSeek(boolean enabled);

    private native int _getSmartSeekQuantizationStep();

    private native void _setSmartSeekQuantizationStep(int steps);

    native boolean _loadFilterParams(BaseEffectParams params);

    native boolean _applyFilterParams(BaseEffectParams params);

    native boolean _getFilterEnabledState(BaseEffectParams params);

    native boolean _setFilterEnabledState(BaseEffectParams params);

    private native boolean _isEqualizerEnabled();

    private native void _setEqualizerEnabled(boolean enabled);

    private native boolean _canRecord();

    private native boolean _isRecording();

    private native boolean _startRecording(String output);

    private native String _stopRecording();

    native String _getEncoderLibraryName();

    native String _getEncoderLibraryVersion();

    native String _getEncoderLibraryURL();


    /**
     * Every field captures its current native value when the object is built. Setters only stage
     * changes in a RollBackValue, and apply commits them and writes them to native code.
     */
    private class SettingsImpl implements DeejMixerSettings {
        private RollBackValue<Boolean> smartSeekEnabled = new RollBackValue<>(_isSmartSeekEnabled());
        private RollBackValue<Integer> quantizationStep = new RollBackValue<>(_getSmartSeekQuantizationStep());
        private RollBackValue<Float> headphoneVolume = new RollBackValue<>(_getHeadphoneVolume());
        private RollBackValue<Boolean> equalizerEnabled = new RollBackValue<>(_isEqualizerEnabled());
        private RollBackValue<HeadsetChannel> headsetChannel = new RollBackValue<>(HeadsetChannel.values()[_getHeadsetChannel()]);

        SettingsImpl() {
        }

        @Override
        public void setSmartSeek(boolean enabled) {
            smartSeekEnabled.set(enabled);
        }

        @Override
        public boolean isSmartSeekEnabled() {
            return smartSeekEnabled.actualValue();
        }

        @Override
        public void setSmartSeekQuantizationStep(int step) {
            // Odd steps are rounded down to even and then clamped to 0..8. For example, 5 becomes
            // 4, 9 becomes 8, 1 becomes 0, and -1 becomes -2 and then 0.
            if (0 != step % 2) {
                --step;
            }

            if (step < 0) {
                step = 0;
            } else if (step > 8) {
                step = 8;
            }

            quantizationStep.set(step);
        }

        @Override
        public int getSmartSeekQuantizationStep() {
            return quantizationStep.actualValue();
        }

        @Override
        public float getHeadphoneVolume() {
            return headphoneVolume.actualValue();
        }

        @Override
        public void setHeadphoneVolume(float newVol) {
            // Clamped to 0..100. For example, 120 becomes 100 and -5 becomes 0.
            if (newVol < 0f) {
                newVol = 0f;
            } else if (newVol > 100f) {
                newVol = 100f;
            }
            headphoneVolume.set(newVol);
        }

        @Override
        public HeadsetChannel getHeadsetOutputChannel() {
            return headsetChannel.actualValue();
        }

        @Override
        public void setHeadsetOutputChannel(HeadsetChannel channel) {
            headsetChannel.set(channel);
        }

        @Override
        public void enableEqualizer(boolean enabled) {
            equalizerEnabled.set(enabled);
        }

        @Override
        public boolean isEqualizerEnabled() {
            return equalizerEnabled.actualValue();
        }

        /**
         * Only values whose staged copy differs are committed and sent to native code, so applying
         * twice in a row sends nothing the second time.
         */
        @Override
        public void apply() {
            checkState();
            if (headphoneVolume.hasChanged()) {
                headphoneVolume.commit();
                _setHeadphoneVolume(headphoneVolume.actualValue());
            }
            if (quantizationStep.hasChanged()) {
                quantizationStep.commit();
                _setSmartSeekQuantizationStep(quantizationStep.actualValue());
            }

            if (smartSeekEnabled.hasChanged()) {
                smartSeekEnabled.commit();
                _enableSmartSeek(smartSeekEnabled.actualValue());
            }

            if (equalizerEnabled.hasChanged()) {
                equalizerEnabled.commit();
                _setEqualizerEnabled(equalizerEnabled.actualValue());
            }

            if (headsetChannel.hasChanged()) {
                headsetChannel.commit();
                _setHeadsetChannel(headsetChannel.actualValue().ordinal());
            }
        }

        @Override
        public void enableCDMode(boolean enabled, Deck.DeckType deck) {
            // Any deck type other than DeckA is treated as deck B. getDeckA and getDeckB also
            // create the deck if needed and throw once recycled.
            if (deck == Deck.DeckType.DeckA) {
                ((DeckImpl) getDeckA()).setCDModeActive(enabled);
            } else {
                ((DeckImpl) getDeckB()).setCDModeActive(enabled);
            }
        }

        @Override
        public boolean isCDModeEnabled(Deck.DeckType deck) {
            if (deck == Deck.DeckType.DeckA) {
                return ((DeckImpl) getDeckA()).isCDModeActive();
            } else {
                return ((DeckImpl) getDeckB()).isCDModeActive();
            }
        }
    }
}
