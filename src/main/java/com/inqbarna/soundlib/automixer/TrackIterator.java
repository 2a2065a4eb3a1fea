/*
 * Builds a de-duplicated list of tracks for analysis. It first adds the mixer's current and next
 * tracks, when their BPM is not yet positive, and then the given infos in their original order. A
 * shared set of persistent ids drops any later entry whose id was already added, so the first
 * occurrence wins.
 */
package com.inqbarna.soundlib.automixer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class TrackIterator {
    static List<TrackInfo> prepare(AutoMixer autoMixer, List<TrackInfo> trackInfos) {

        final HashSet<String> identifiers = new HashSet<String>();
        List<TrackInfo> results = new ArrayList<TrackInfo>();
        // A recycled mixer adds no tracks of its own, so only the caller's list is filtered.
        if (!autoMixer.isRecycled()) {
            Track track = autoMixer.getCurrentTrack();
            if (null != track && track.getBPM() <= 0) {
                results.add(new TrackInfo(track.getPersistentId(), track.getURL()));
                identifiers.add(track.getPersistentId());
            }

            track = autoMixer.getNextTrack();
            if (null != track && track.getBPM() <= 0 && !identifiers.contains(track.getPersistentId())) {
                results.add(new TrackInfo(track.getPersistentId(), track.getURL()));
                identifiers.add(track.getPersistentId());
            }
        }

        for (TrackInfo info : trackInfos) {
            if (identifiers.contains(info.persistentId)) {
                continue;
            }

            identifiers.add(info.persistentId);
            results.add(info);
        }

        return results;
    }

}
