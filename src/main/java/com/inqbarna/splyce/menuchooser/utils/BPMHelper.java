/*
 * Maps each track's content-resolver id to either its bpm or, while the track is being analyzed,
 * its analysis progress stored as a negative number, so a single get tells the caller which of the
 * two states applies.
 */
package com.inqbarna.splyce.menuchooser.utils;

import android.util.SparseArray;

import com.inqbarna.splyce.model.Track;

import java.util.List;

public class BPMHelper {

    private SparseArray<Double> bpms = null;

    public BPMHelper(List<Track> tracks) {
        initWithTracks(tracks);
    }

    private void initWithTracks(List<Track> tracks) {
        if(tracks == null)
            return;

        bpms = new SparseArray<>();

        for(Track track : tracks) {
            // The long id is narrowed to an int to serve as the SparseArray key, which keeps only
            // its low 32 bits.
            int contentResolverId = Long.valueOf(track.getContentResolverId()).intValue();

            if(track.getBpm() > 0) {
                bpms.put(contentResolverId, track.getBpm());
            } else if(track.isAnalyzing()) {
                // Negative values mark analysis in progress, e.g. progress 40 is stored as -40.
                // Tracks that have neither a bpm nor an analysis get no entry.
                bpms.put(contentResolverId, -track.getAnalyzeProgress());
            }
        }
    }

    public void updateTrack(Track track) {
        int contentResolverId = (int) track.getContentResolverId();
        // Unlike the initial fill, which prefers a known bpm, an update gives analysis priority. A
        // track with neither is removed.
        if(track.isAnalyzing()) {
            bpms.put(contentResolverId, -track.getAnalyzeProgress());
        } else {
            if(track.getBpm() > 0) {
                bpms.put(contentResolverId, track.getBpm());
            } else {
                bpms.remove(contentResolverId);
            }
        }
    }

    /**
     * Returns null for an id that has no entry.
     */
    public Double get(int key) {
        return bpms.get(key);
    }
}
