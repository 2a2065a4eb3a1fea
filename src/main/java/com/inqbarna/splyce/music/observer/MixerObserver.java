/*
 * Broadcasts each mixer event to all registered IMixerListener instances in the order they were
 * added, so one object can stand in for many listeners. Every callback is a plain loop that passes
 * its arguments through unchanged. The listener list is the only state kept.
 */
package com.inqbarna.splyce.music.observer;

import com.inqbarna.soundlib.automixer.AutoMixer;
import com.inqbarna.soundlib.automixer.Transition;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.music.TrackPlayInfo;

import java.util.ArrayList;
import java.util.List;

public class MixerObserver implements IMixerListener {

    /**
     * Iterated directly by every callback, so a listener must not add or remove listeners while it
     * is being notified.
     */
    private final List<IMixerListener> listenersList = new ArrayList<>();

    @Override
    public void onCurrentTrackChanged(TrackPlayInfo trackPlayInfo) {
       for (IMixerListener listener : listenersList) {
           listener.onCurrentTrackChanged(trackPlayInfo);
       }
    }

    @Override
    public void onTransitionStarted(Transition transition, TrackPlayInfo currentInfo, TrackPlayInfo nextInfo) {
        for (IMixerListener listener : listenersList) {
            listener.onTransitionStarted(transition,currentInfo,nextInfo);
        }
    }

    @Override
    public void onTransitionEnded(Transition transition, TrackPlayInfo currentInfo, TrackPlayInfo nextInfo) {
        for (IMixerListener listener : listenersList) {
            listener.onTransitionEnded(transition, currentInfo, nextInfo);
        }
    }

    @Override
    public void onMixerStateChange(AutoMixer.AutoMixerState state) {
        for (IMixerListener listener : listenersList) {
            listener.onMixerStateChange(state);
        }
    }

    @Override
    public void onNextTrackRequested(Track nextTrack) {
        for (IMixerListener listener : listenersList) {
            listener.onNextTrackRequested(nextTrack);
        }
    }

    @Override
    public void onPlayPauseStateChanged(boolean isPlaying) {
        for (IMixerListener listener : listenersList) {
            listener.onPlayPauseStateChanged(isPlaying);
        }
    }

    @Override
    public void onBackgroundState(boolean inBackground) {
        for (IMixerListener listener : listenersList) {
            listener.onBackgroundState(inBackground);
        }
    }

    /**
     * There is no null or duplicate check. A null entry makes the next broadcast throw
     * NullPointerException, and a listener added twice hears each event twice.
     */
    public void addListener(IMixerListener listener) {
        listenersList.add(listener);
    }

    /**
     * Removes only the first equal entry. Removing a listener that was never added does nothing.
     */
    public void removeListener(IMixerListener listener) {
        listenersList.remove(listener);
    }

}
