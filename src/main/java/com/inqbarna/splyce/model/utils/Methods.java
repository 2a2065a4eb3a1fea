/*
 * Wraps two DataFactory operations in RxJava types, so the database work runs only when something
 * subscribes, on whatever scheduler that subscriber chooses.
 */
package com.inqbarna.splyce.model.utils;

import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.model.Playlist;
import com.inqbarna.splyce.model.Track;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.List;

/**
 * Find methods
 */

public final class Methods {

    static public Single<List<Track>> idsToTracks (DataFactory dataFactory, List<Long> ids) {
        return Single.create ((SingleEmitter<List<Track>> emitter) -> {
            emitter.onSuccess (dataFactory.loadTracks (ids).result);
        });
    }

    static public Completable savePlayList (DataFactory dbFactory, long playlistId, List<Track> tracks, String playListName) {
        return Completable.create((CompletableEmitter emitter) -> {
            Playlist playlist;

            // An id of -1 marks a playlist that does not exist yet, and any other id is looked up.
            // The entries are saved against the playlist object that savePlaylist returns.
            if (playlistId == -1) {
                playlist = dbFactory.newPlaylist();
            } else {
                playlist = dbFactory.findSingle (Playlist.class, new Playlist.PlaylistIDFinder (playlistId));
            }

            playlist.setName (playListName);
            dbFactory.saveEntries (tracks, dbFactory.savePlaylist (playlist));
            // Completion is signalled only after both saves have returned.
            emitter.onComplete();
        });
    }
}
