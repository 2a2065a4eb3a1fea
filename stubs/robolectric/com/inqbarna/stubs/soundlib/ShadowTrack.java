package com.inqbarna.stubs.soundlib;

import com.inqbarna.soundlib.automixer.Track;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native state of an automixer {@link Track} (libautomixer): what the app sets,
 * and the playback state that {@link ShadowAutoMixer}'s engine advances.
 */
@Implements(Track.class)
public class ShadowTrack {
    String persistentId;
    String url;
    float bpm;
    float power;
    double firstBeat;
    double duration = Double.NaN;
    double startPosition;
    double position;
    Track.Range autoRange;
    Track.Range manualRange;
    boolean current;
    boolean playing;
    boolean recycled;
    /** Playback speed, 1 = the file's own tempo. */
    double tempo = 1;

    @Implementation
    protected void initialize() {
    }

    @Implementation
    protected void recycle() {
        recycled = true;
        playing = false;
        current = false;
    }

    @Implementation
    protected void setPersistentId(String persistentId) {
        this.persistentId = persistentId;
    }

    @Implementation
    protected String getPersistentId() {
        return persistentId;
    }

    @Implementation
    protected void setURL(String url) {
        this.url = url;
    }

    @Implementation
    protected String getURL() {
        return url;
    }

    @Implementation
    protected void setBPM(float bpm) {
        this.bpm = bpm;
    }

    @Implementation
    protected float getBPM() {
        return bpm;
    }

    @Implementation
    protected void setPower(float power) {
        this.power = power;
    }

    @Implementation
    protected float getPower() {
        return power;
    }

    @Implementation
    protected void setFirstBeat(double firstBeat) {
        this.firstBeat = firstBeat;
    }

    @Implementation
    protected double getFirstBeat() {
        return firstBeat;
    }

    @Implementation
    protected boolean isCurrent() {
        return current;
    }

    @Implementation
    protected boolean isPlaying() {
        return playing;
    }

    @Implementation
    protected double getDuration() {
        return duration;
    }

    @Implementation
    protected void setDuration(double duration) {
        this.duration = duration;
    }

    @Implementation
    protected double getPosition() {
        return position;
    }

    @Implementation
    protected void setStartPosition(double time) {
        startPosition = time;
    }

    @Implementation
    protected double getStartPosition() {
        return startPosition;
    }

    @Implementation
    protected double getSeekPosition() {
        return position;
    }

    @Implementation
    protected float getProgress() {
        return duration > 0 ? (float) (position / duration) : 0;
    }

    @Implementation
    protected double getTrackRemaining() {
        return Math.max(0, end() - position);
    }

    @Implementation
    protected boolean getDecoderDidReset() {
        return false;
    }

    @Implementation
    protected Track.Range getAutoRange() {
        return autoRange;
    }

    @Implementation
    protected Track.Range getManualRange() {
        return manualRange;
    }

    @Implementation
    protected boolean isAnalyzed() {
        return bpm > 0;
    }

    @Implementation
    protected void setAutoRange(double start, double end) {
        autoRange = new Track.Range(start, end);
    }

    @Implementation
    protected void setManualRange(double start, double end) {
        manualRange = new Track.Range(start, end);
    }

    /** Where the engine starts the track: the manual range, else the start position. */
    double begin() {
        return manualRange != null ? manualRange.start : startPosition;
    }

    /** Where the track stops sounding: the manual range, else the auto range, else its end. */
    double end() {
        if (manualRange != null && manualRange.end > manualRange.start) return Math.min(manualRange.end, duration);
        if (autoRange != null && autoRange.end > autoRange.start) return Math.min(autoRange.end, duration);
        return duration;
    }
}
