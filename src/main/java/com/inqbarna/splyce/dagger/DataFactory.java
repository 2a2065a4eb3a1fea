/*
 * Declares the persistence operations for tracks, playlists, waveforms and current tracks:
 * creating new instances, loading by id, querying with a Finder, saving and deleting.
 */
package com.inqbarna.splyce.dagger;

import com.inqbarna.splyce.model.CurrentTracks;
import com.inqbarna.splyce.model.Finder;
import com.inqbarna.splyce.model.Playlist;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.Waveform;

import java.util.List;

public interface DataFactory {

    Track     newTrack();
    Track     findTrack(Finder<Track> finder);
    Track[]   newTracks(int count);
    Playlist  newPlaylist();
    Waveform  newWaveform();
    /**
     * Loads several tracks in one call and returns both the tracks found and the requested ids
     * reported as missing.
     */
    MultiLoadResult<Track> loadTracks(List<Long> ids);
    Track     loadTrack(long id);

    List<Track> findTracks(Finder<Track> finder);

    <T> T findSingle(Class<T> cls, Finder<T> finder);
    <T> List<T> findMany(Class<T> cls, Finder<T> finder);

    void saveEntries(List<Track> entries, Playlist p);
    Playlist savePlaylist(Playlist p);
    void saveTracks(List<Track> entries);
    void saveTracks(Track[] entries);
    void saveWaveform(Waveform waveform);
    void deletePlaylist(Playlist p);
    void saveCurrentTracks(CurrentTracks tracks);

    <T> void fetchData(Class<T> tClass, T item);

    /**
     * Holds the two lists from a multi-id load: the loaded items and the ids that gave none.
     */
    class MultiLoadResult<T> {
        public final List<Long> missingIds;
        public final List<T> result;

        public MultiLoadResult(List<Long> missingIds, List<T> result) {
            this.missingIds = missingIds;
            this.result = result;
        }
    }
}
