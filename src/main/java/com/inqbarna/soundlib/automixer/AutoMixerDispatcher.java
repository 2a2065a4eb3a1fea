/*
 * Converts automixer events into Messages for the delegate's main-thread handler. Each dispatch
 * method packs its arguments into one of the AutoMixerDelegate argument holders under a fixed
 * code, then handleMessageInUI either handles it on the spot or queues it.
 */
package com.inqbarna.soundlib.automixer;

import android.os.Handler;
import android.os.Message;

class AutoMixerDispatcher {
    /* JNI to Java messaging protocol defines */
    static final int DECODE_FAILED_DECODING = 0;
    /**
     * Codes must stay distinct and match the cases in AutoMixerDelegate.internalHandle, which
     * casts msg.obj by code.
     */
    static final int DECODE_FAILED_LOADING = 1;
    static final int AUTOMIXER_CHANGED_VALUES = 2;

    /* World state related interactions */
    static final int TRANSITION_START = 3;
    static final int TRANSITION_END = 4;
    static final int DID_CHANGE_STATE = 5;
    static final int DID_STOP = 6;
    static final int WILL_UNLOAD = 7;
    static final int WILL_FREE_TRACK = 8;
    static final int TRACKS_UPDATED = 9;
    /**
     * Not sent from here; only AutoMixerDelegate.dispatchHandleRunnable uses it.
     */
    static final int DELAYED_RUNNABLE = 10;


    private Handler handler;

    AutoMixerDispatcher(Handler handler) {
        this.handler = handler;
    }

    void dispatchDecoderFailedDecoding(Track track) {
        Message msg = handler.obtainMessage(DECODE_FAILED_DECODING, track);
        handleMessageInUI(msg);
    }

    void dispatchDecoderFailedLoading(Track track) {
        Message msg = handler.obtainMessage(DECODE_FAILED_LOADING, track);
        handleMessageInUI(msg);
    }

    void dispatchAutoMixerUpdatedAudioValues(AutoMixer autoMixer) {
        Message msg = handler.obtainMessage(AUTOMIXER_CHANGED_VALUES, autoMixer);
        handleMessageInUI(msg);
    }

    void dispatchStartTransition(Track from, Track to, Transition transition) {
        Message msg = handler.obtainMessage(TRANSITION_START, new AutoMixerDelegate.TransitionArgs(from, to, transition));
        handleMessageInUI(msg);
    }

    void dispatchEndTransition(Track from, Track to, Transition transition) {
        Message msg = handler.obtainMessage(TRANSITION_END, new AutoMixerDelegate.TransitionArgs(from, to, transition));
        handleMessageInUI(msg);
    }

    void dispatchChangedState(AutoMixer.AutoMixerState from, AutoMixer.AutoMixerState to) {
        Message msg = handler.obtainMessage(DID_CHANGE_STATE, new AutoMixerDelegate.StateChangeArgs(from, to));
        handleMessageInUI(msg);
    }

    void dispatchDidStop() {
        Message msg = handler.obtainMessage(DID_STOP);
        handleMessageInUI(msg);

    }

    void dispatchUnloadTrack(Track trackToUnload, double timeDelay) {
        Message msg = handler.obtainMessage(WILL_UNLOAD, new AutoMixerDelegate.UnloadArgs(trackToUnload, timeDelay));
        handleMessageInUI(msg);
    }

    void dispatchTrackUpdates(Track fromTrack, Track toTrack) {
        Message msg = handler.obtainMessage(TRACKS_UPDATED, new AutoMixerDelegate.TrackArgs(fromTrack, toTrack));
        handleMessageInUI(msg);
    }

    /**
     * On the handler's own thread the message is handled synchronously, so the delegate sees the
     * event before the dispatch call returns; from any other thread it is queued and the Looper
     * recycles it after handling.
     */
    private void handleMessageInUI(Message msg) {
        final Thread thread = handler.getLooper().getThread();
        if (Thread.currentThread().equals(thread)) {
            //Break Design of class by now, but avoid extra performance cost if it's not expected
            handler.handleMessage(msg);
            // Recycled only after handling has finished, since the switch still reads msg.obj.
            msg.recycle();
        } else {
            handler.sendMessage(msg);
        }
    }

    void dispatchTrackFreed(Track track) {
        Message msg = handler.obtainMessage(WILL_FREE_TRACK, track);
        handleMessageInUI(msg);
    }



}
