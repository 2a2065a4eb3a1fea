/*
 * Carries one track and a completion flag from the analysis to bus subscribers such as the beats
 * tab; both values are fixed at construction.
 */
package com.inqbarna.splyce.events;

import com.inqbarna.splyce.model.Track;

/**
 * Posted on each analysis update of a track. finished is true once the analysis of that track is
 * complete.
 */
public class TrackInfoUpdateEvent {
    public final boolean finished;
    private final Track track;

    public TrackInfoUpdateEvent(boolean finished, Track track) {
        this.finished = finished;
        this.track = track;
    }

    public Track getTrack() {
        return track;
    }
}
