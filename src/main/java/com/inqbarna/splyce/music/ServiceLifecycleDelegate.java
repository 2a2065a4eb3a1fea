/*
 * Stops SplyceService after playback has stayed idle while the app is in the background. The
 * delegate listens to mixer and background events and keeps the isPlaying and isInBackground
 * flags. When nothing is playing and the app is in the background, it schedules a delayed kill
 * message on a Handler; any other combination cancels that message. When the message fires,
 * handleMessage calls stopSelf on the service. The service calls initBackgroundState at startup
 * and finalizeStop at the end of its teardown.
 */
package com.inqbarna.splyce.music;

import android.os.Handler;
import android.os.Message;

import com.inqbarna.soundlib.automixer.AutoMixer;
import com.inqbarna.soundlib.automixer.Transition;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.music.observer.IMixerListener;

import java.lang.ref.WeakReference;

/**
 * Service killer
 */

public class ServiceLifecycleDelegate implements IMixerListener {
    private static final int MSG_KILL_SERVICE = 0;
    private static final long DELAY = 900000;  // 15 minutes of waiting to kill the service
    public static final String TAG = "ServiceLifecycleDelegate";

    private final SplyceService splyceService;

    public static ServiceLifecycleDelegate create(SplyceService splyceService) {
        return new ServiceLifecycleDelegate(splyceService);
    }

    private void handleMessage(Message msg) {
        if (msg.what == MSG_KILL_SERVICE) {
            if (splyceService != null) {
                splyceService.stopSelf();
            }
        }
    }

    /**
     * Holds only a weak reference, so a delayed kill message waiting in the queue does not keep
     * the delegate reachable; if the delegate is gone when the message arrives, the message is
     * dropped.
     */
    static class KillSwitchHandler extends Handler {
        // fix for handler memory leaks
        private final WeakReference<ServiceLifecycleDelegate> delegateWeakReference;


        public KillSwitchHandler(ServiceLifecycleDelegate delegate) {
            delegateWeakReference = new WeakReference<ServiceLifecycleDelegate>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            ServiceLifecycleDelegate delegate = delegateWeakReference.get();
            if (delegate != null) {
                delegate.handleMessage(msg);
            }
        }
    }

    private final KillSwitchHandler killSwitchHandler;
    private boolean isInBackground = false, isPlaying = false;

    public ServiceLifecycleDelegate(SplyceService splyceService) {
        this.splyceService = splyceService;
        // The no-argument Handler constructor binds to the current thread's Looper; the service
        // creates this delegate in onCreate, which runs on the main thread.
        killSwitchHandler = new KillSwitchHandler(this);
    }

    @Override
    public void onTransitionStarted(Transition transition, TrackPlayInfo fromTrack, TrackPlayInfo toTrack) {

    }

    @Override
    public void onTransitionEnded(Transition transition, TrackPlayInfo fromTrack, TrackPlayInfo toTrack) {

    }

    @Override
    public void onMixerStateChange(AutoMixer.AutoMixerState state) {
        switch (state) {
            case Ready:
                // Ready means nothing is playing, so a backgrounded service starts its countdown
                // here as well. Any state other than the three listed leaves the timer as it is.
                isPlaying = false;
                if (isInBackground) {
                    sendKillMessage();
                }
                break;
            case PlayingCurrent:
            case PlayingCurrentNextLoaded:
                isPlaying = true;
                removeKillMessage();
                break;
        }
    }

    @Override
    public void onPlayPauseStateChanged(boolean isPlaying) {
        this.isPlaying = isPlaying;
        if (!isPlaying && isInBackground) {
            // 15 minutes until we kill the service
            sendKillMessage();
        } else {
            // otherwise, if we are no longer paused, cancel the kill message
            removeKillMessage();
        }
    }

    private void sendKillMessage() {
        // Removing the message first keeps at most one kill message queued and restarts the full
        // delay on every idle event.
        killSwitchHandler.removeMessages(MSG_KILL_SERVICE);
        killSwitchHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, DELAY);
    }

    private void removeKillMessage() {
        killSwitchHandler.removeMessages(MSG_KILL_SERVICE);
    }

    @Override
    public void onBackgroundState(boolean isInBackground) {
        this.isInBackground = isInBackground;
        if (!isPlaying && isInBackground) {
            // 15 minutes until we kill the service
            sendKillMessage();
        } else {
            // otherwise, if we are no longer in the background cancel the kill message
            removeKillMessage();
        }
    }

    public void initBackgroundState(boolean inBackground) {
        // Only sets the flag; the timer is armed later by a play/pause, mixer-state or background
        // event.
        isInBackground = inBackground;
    }

    @Override
    public void onCurrentTrackChanged(TrackPlayInfo current) {
        // nothing for now
    }

    @Override
    public void onNextTrackRequested(Track track) {
        // nothing doing with this one
    }

    public void finalizeStop() {
        // Ends the whole app process, not only the service.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
