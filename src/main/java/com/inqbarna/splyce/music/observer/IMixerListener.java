/*
 * Callback contract for mixer events: current-track changes, transition start and end with the
 * current and next track info, mixer state, next-track requests, play/pause changes and background
 * changes.
 */
package com.inqbarna.splyce.music.observer;

import com.inqbarna.soundlib.automixer.AutoMixer;
import com.inqbarna.soundlib.automixer.Transition;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.music.TrackPlayInfo;

public interface IMixerListener {

    void onCurrentTrackChanged(TrackPlayInfo trackPlayInfo);

    /**
     * Ending a transition passes the same three arguments as starting one, so a listener can pair
     * the two calls.
     */
    void onTransitionStarted(Transition transition, TrackPlayInfo currentInfo, TrackPlayInfo nextInfo);

    void onTransitionEnded(Transition transition, TrackPlayInfo currentInfo, TrackPlayInfo nextInfo);

    void onMixerStateChange(AutoMixer.AutoMixerState state);

    void onNextTrackRequested(Track nextTrack);

    void onPlayPauseStateChanged(boolean isPlaying);

    void onBackgroundState(boolean inBackground);

}
