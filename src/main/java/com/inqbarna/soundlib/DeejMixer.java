package com.inqbarna.soundlib;

import android.app.Application;
import android.os.Handler;

/**
 * MixerFactory returns the SoundCore instance through this interface. It holds two decks and the
 * shared controls.
 */
public interface DeejMixer {

    Deck getDeckA();

    Deck getDeckB();

    void setCrossfader(float value);

    void recycle();

    float getCrossfader();

    void setMessagesHandler(Handler messagesHandler);

    /**
     * Defines the available modes for the headset usage in the app
     */
    enum HeadsetMode {
        /**
         * The headset is disabled (no cueing)
         */
        HeadsetDisabled,
        /**
         * The headset plays deck A for cueing and setting the BeatCUE
         */
        HeadsetDeckA,
        /**
         * The headset plays deck B for cueing and setting the BeatCUE
         */
        HeadsetDeckB
    }

    HeadsetMode getHeadsetMode();

    void setHeadsetMode(HeadsetMode desiredMode);

    /**
     * Provides access to the defined individual settings for
     * this mixer. This settings will be carried by the mixer upon
     * startup (fired up audio) and can be individually set by the
     * client without affecting the current audio processing (that is,
     * changing headphone output will work only on next startup)
     * @return Current settings for this mixer.
     */
    DeejMixerSettings getActualSettings();

    /**
     * Defines the possible background behaviour on the engine regarding the
     * context lifecycle. Options here don't affect what happens on statics, which
     * are intended to be the minimal concerned components to a context.
     */
    enum BackgroundBehaviour {
        /**
         * Keep things as are whatever it happens
         */
        KeepAudioUnchanged,
        /**
         * Pause audio as soon as playing track finishes (on deck which is playing)
         */
        PauseAudioOnTrackFinish,
        /**
         * Pause audio whenever an onStop/onDestroy is called on context
         */
        PauseAudioImmediately,
    }

    /**
     * Pair with detachFromActivityLifecycle on the same Application. The chosen behaviour applies
     * until detached.
     */
    void attachToActivityLifecycle(Application application, BackgroundBehaviour onBackgroundBehaviour);

    void detachFromActivityLifecycle(Application application);

    Recorder getRecorder();

    long getTimeReference();

    AnalyzerTask startAnalysis(AnalyzerTask.AnalyzerConfig analyzerConfig);

    /**
     * resumeAudioEngine and pauseAudioEngine pair up. isAudioEngineOn reports which side of the
     * pair was last applied.
     */
    void resumeAudioEngine();

    void pauseAudioEngine();

    boolean isAudioEngineOn();

    /**
     * Value type for DeejMixerSettings headset output channel get and set.
     */
    enum HeadsetChannel {
        Right,
        Left
    }
}
