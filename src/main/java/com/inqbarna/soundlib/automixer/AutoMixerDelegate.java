/*
 * Base class an app extends to receive automixer events on the main thread. Its handler runs on
 * the main looper; the AutoMixerDispatcher it creates turns native callbacks into messages for
 * that handler, and internalHandle routes each message code to one abstract hook. State-change
 * messages also fire any pending one-shot operations whose transition matches, posting them as
 * runnables.
 */
package com.inqbarna.soundlib.automixer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

public abstract class AutoMixerDelegate {
    /**
     * One-shot operations waiting for a matching state transition; added by installOperation and
     * removed by checkOperations once they fire.
     */
    private ArrayList<StateChangeOperation> pendingOperations = new ArrayList<>();
    private AutoMixerHandler handler = new AutoMixerHandler(Looper.getMainLooper());

    void installOperation(StateChangeOperation op) {
        pendingOperations.add(op);
    }

    /**
     * Runs on the handler's thread after onAutoMixerStateChange. Each operation whose
     * isTransitionValid accepts from and to is posted with its own delay and removed through the
     * iterator, so it fires at most once; the rest wait for later changes.
     */
    void checkOperations(AutoMixer.AutoMixerState from, AutoMixer.AutoMixerState to) {
        ListIterator<StateChangeOperation> it = pendingOperations.listIterator();
        while(it.hasNext()) {
            StateChangeOperation op = it.next();
            if (op.isTransitionValid(from, to)) {
                dispatchHandleRunnable(op.operation, op.delay, op.unit);
                it.remove();
            }
        }
    }

    private class AutoMixerHandler extends Handler {
        public AutoMixerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            internalHandle(msg);
        }
    }

    private void internalHandle(Message msg) {
        // Codes come from AutoMixerDispatcher; any value without a case is ignored.
        switch (msg.what) {
            case AutoMixerDispatcher.DECODE_FAILED_DECODING: {
                decoderFailedDecoding((Track)msg.obj);
            } break;
            case AutoMixerDispatcher.DECODE_FAILED_LOADING: {
                decoderFailedLoading((Track)msg.obj);
            } break;
            case AutoMixerDispatcher.AUTOMIXER_CHANGED_VALUES: {
                autoMixerChangedAudioValues((AutoMixer)msg.obj);
            } break;
            case AutoMixerDispatcher.TRANSITION_START: {
                TransitionArgs args = (TransitionArgs) msg.obj;
                onTransitionStart(args.from, args.to, args.transition);
            } break;
            case AutoMixerDispatcher.TRANSITION_END: {
                TransitionArgs args = (TransitionArgs) msg.obj;
                onTransitionEnd(args.from, args.to, args.transition);
            } break;
            case AutoMixerDispatcher.DID_CHANGE_STATE: {
                StateChangeArgs args = (StateChangeArgs)msg.obj;
                onAutoMixerStateChange(args.to);
                checkOperations(args.from, args.to);
            } break;
            case AutoMixerDispatcher.DID_STOP: {
                onAutoMixerStop();
            } break;
            case AutoMixerDispatcher.WILL_UNLOAD: {
                UnloadArgs args = (UnloadArgs)msg.obj;
                onAutoMixerWillUnloadTrack(args.track, args.timeDelay);
            } break;
            case AutoMixerDispatcher.WILL_FREE_TRACK: {
                // The track is recycled right after onTrackInvalidated returns, so the hook is the
                // last place it is handed to the app.
                onTrackInvalidated((Track)msg.obj);
                ((Track)msg.obj).recycle();
            } break;
            case AutoMixerDispatcher.TRACKS_UPDATED: {
                TrackArgs args = (TrackArgs) msg.obj;
                onAudioTracksUpdated(args.from, args.to);
            } break;
            // Sent by dispatchHandleRunnable, including for operations fired by checkOperations.
            case AutoMixerDispatcher.DELAYED_RUNNABLE: {
                ((Runnable)msg.obj).run();
            } break;
        }
    }


    // Called from automixer library with a delegate set
    abstract public void decoderFailedLoading(Track track);
    abstract public void decoderFailedDecoding(Track track);
    abstract public void autoMixerChangedAudioValues(AutoMixer autoMixer);
    abstract public void onTransitionStart(Track fromTrack, Track toTrack, Transition transition);
    abstract public void onTransitionEnd(Track fromTrack, Track toTrack, Transition transition);
    abstract public void onAutoMixerStateChange(AutoMixer.AutoMixerState newState);
    abstract public void onAutoMixerStop();
    abstract public void onAutoMixerWillUnloadTrack(Track trackToUnload, double timeDelay);
    abstract public void onTrackInvalidated(Track trackToFree);
    abstract public void onAudioTracksUpdated(Track fromTrack, Track toTrack);

    AutoMixerDispatcher createDispatcher() {
        return new AutoMixerDispatcher(handler);
    }

    /**
     * The delay of -1 sends the runnable with no delay, queued behind messages already waiting on
     * the main looper.
     */
    protected final void dispatchHandleRunnable(Runnable runnable) {
        dispatchHandleRunnable(runnable, -1, TimeUnit.MILLISECONDS);
    }

    /**
     * A delay above zero is turned into milliseconds, e.g. 2 with SECONDS waits 2000 ms; zero or
     * negative sends at once. The runnable always goes through the queue, even when called on the
     * main thread.
     */
    protected final void dispatchHandleRunnable(Runnable runnable, long delay, TimeUnit unit) {
        Message msg = handler.obtainMessage(AutoMixerDispatcher.DELAYED_RUNNABLE, runnable);
        if (delay > 0) {
            handler.sendMessageDelayed(msg, unit.toMillis(delay));
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * Message payloads built by AutoMixerDispatcher and unpacked in internalHandle.
     */
    static class TrackArgs {
        final Track from;
        final Track to;

        TrackArgs(Track from, Track to) {
            this.from = from;
            this.to = to;
        }
    }

    static class TransitionArgs extends TrackArgs {
        final Transition transition;

        TransitionArgs(Track from, Track to, Transition transition) {
            super(from, to);
            this.transition = transition;
        }
    }

    static class StateChangeArgs {
        final AutoMixer.AutoMixerState from;
        final AutoMixer.AutoMixerState to;

        StateChangeArgs(AutoMixer.AutoMixerState from, AutoMixer.AutoMixerState to) {
            this.from = from;
            this.to = to;
        }
    }

    static class UnloadArgs {
        final Track track;
        final double timeDelay;

        UnloadArgs(Track track, double timeDelay) {
            this.track = track;
            this.timeDelay = timeDelay;
        }
    }
}
