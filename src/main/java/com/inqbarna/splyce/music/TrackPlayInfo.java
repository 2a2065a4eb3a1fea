/*
 * Pairs a stored Track with the native automixer track being played from it. Metadata getters such
 * as title, artist, waveform, local BPM and ids read the stored Track. Playback getters read the
 * native track, so they need nativeTrack to be set. Owners call the dispatch methods to pass
 * updates, invalidation and BPM-analysis progress to the single listener, if one is set.
 * getCurrentBeatPosition combines both sides to place playback within an eight-beat cycle.
 */
package com.inqbarna.splyce.music;

import android.net.Uri;
import android.text.TextUtils;

import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.Waveform;

/**
 * The info of a track being played
 */
public class TrackPlayInfo {
    private final Track localTrack;
    private com.inqbarna.soundlib.automixer.Track nativeTrack;
    /**
     * Only one listener is kept; setting another replaces it, and null turns every dispatch into a
     * no-op.
     */
    private TrackInfoListener listener = null;

    public interface TrackInfoListener {
        void onTrackUpdated(TrackPlayInfo trackInfo);
        void onTrackInvalidated(TrackPlayInfo trackPlayInfo);
        void onTrackBPMComputationUpdated(TrackPlayInfo trackPlayInfo);
        void onTrackBPMComputationFinished(TrackPlayInfo trackPlayInfo);
    }

    public TrackPlayInfo (Track local, com.inqbarna.soundlib.automixer.Track native_) {
        localTrack = local;
        nativeTrack = native_;
    }

    Track getLocal () {
        return localTrack;
    }

    void dispatchTrackUpdated () {
        if (null != listener) {
            listener.onTrackUpdated (TrackPlayInfo.this);
        }
    }

    void invalidateTrack () {
        // The listener is told while nativeTrack is still set, so it can read playback values one
        // last time before the reference is cleared.
        dispatchTrackInvalidated();
        nativeTrack = null;
    }

    private void dispatchTrackInvalidated() {
        if (null != listener) {
            listener.onTrackInvalidated(TrackPlayInfo.this);
        }
    }

    public void setTrackInfoListener(TrackInfoListener trackInfoListener) {
        listener = trackInfoListener;
    }

    public String getTitle() {
        return localTrack.getTitle();
    }

    public String getAlbum() {
        return localTrack.getAlbum();
    }

    public String getArtist() {
        return localTrack.getArtist();
    }

    public Uri getAlbumCoverUri() {
        return localTrack.getAlbumCoverUri();
    }

    public Waveform getWaveform() {
        return localTrack.getWaveform();
    }

    public double getBPMComputationProgress() {
        return localTrack.getAnalyzeProgress();
    }

    public long getId() {
        return localTrack.getId();
    }

    public long getContentResolverId () {
        return localTrack.getContentResolverId();
    }

    public void setManualRange (com.inqbarna.soundlib.automixer.Track.Range loopRange) {
        nativeTrack.setManualRange (loopRange);
    }

    public double getFirstBeat() {
        return nativeTrack.getFirstBeat ();
    }

    public double getLocalBpm () {
        return localTrack.getBpm();
    }

    public boolean isPlaying() {
        return nativeTrack.isPlaying ();
    }

    public boolean isCurrent() {
        return nativeTrack.isCurrent();
    }

    public double getSeekPosition() {
        return nativeTrack.getSeekPosition();
    }

    public double getTrackRemaining() {
        return nativeTrack.getTrackRemaining();
    }

    public float getProgress() {
        return nativeTrack.getProgress();
    }

    public com.inqbarna.soundlib.automixer.Track.Range getManualRange() {
        return nativeTrack.getManualRange();
    }

    public float getPower() {
        return nativeTrack.getPower();
    }

    public double getStartPosition() {
        return nativeTrack.getStartPosition();
    }

    public double getPosition() {
        return nativeTrack.getPosition();
    }

    public double getDuration() {
        return nativeTrack.getDuration ();
    }

    public double getCurrentBeatPosition() {
        // Progress times duration gives elapsed time. Dividing its offset from the first beat by
        // 60/BPM, the length of one beat, turns it into beats. The floor-based modulo keeps the
        // result in [0, 8) even before the first beat, where Java's % would give a negative value.
        // Example: progress 0.5, duration 200, first beat 0.5 and 120 BPM give (100 - 0.5) / 0.5 =
        // 199 beats, and 199 - 8*24 = 7. At time 0 the offset is -1 beat, and -1 - 8*(-1) = 7.
        double timeProgress = getProgress() * getDuration();
        double multiplicityBeforeFirst =  (timeProgress - getFirstBeat()) / (60.0 / getLocalBpm());
        double modSize = 8.0;
        return multiplicityBeforeFirst - modSize*Math.floor(multiplicityBeforeFirst / modSize);
    }

    public void dispatchAnalyzeUpdate() {
        if (null != listener) {
            listener.onTrackBPMComputationUpdated(TrackPlayInfo.this);
        }
    }

    public void dispatchAnalyzeComplete() {
        if (null != listener) {
            listener.onTrackBPMComputationFinished(TrackPlayInfo.this);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append ("Track: ")
               .append (getTitle());
        if (!TextUtils.isEmpty(getArtist())) {
            builder.append(", Artist: ")
                   .append(getArtist());
        }
        // Guarded because invalidateTrack clears nativeTrack, and toString may still be called
        // afterwards.
        if (null != nativeTrack && nativeTrack.isCurrent()) {
            builder.append (" and is current");
        }
        return builder.toString();
    }
}
