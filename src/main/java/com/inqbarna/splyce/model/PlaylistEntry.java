/*
 * Links one stored Track to one stored Playlist at a given position through ORMLite. The three
 * setters fill the object, and ORMLite persists its annotated fields.
 */
package com.inqbarna.splyce.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One track at one position of a stored playlist. The foreign fields are stored as the track_id
 * and playlist_id columns, which the playlist queries name directly.
 */
@DatabaseTable(tableName = "playlist_entries")
public class PlaylistEntry {
    /**
     * Assigned by the database when the entry is created; 0 until then.
     */
    @DatabaseField(generatedId = true) private long id;
    @DatabaseField(foreign = true) private Track track;
    @DatabaseField(foreign = true) private Playlist playlist;
    /**
     * Order within the playlist; the shown code checks it for neither gaps nor duplicates.
     */
    @DatabaseField private int position;

    /**
     * ORMLite also builds rows through this constructor.
     */
    public PlaylistEntry() {
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
