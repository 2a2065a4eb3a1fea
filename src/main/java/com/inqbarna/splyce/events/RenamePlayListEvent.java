package com.inqbarna.splyce.events;

/**
 * Asks to rename the shown playlist to playlistName. id is the stored playlist that already has
 * that name, or -1 when none has.
 */
public class RenamePlayListEvent {
    private final String playlistName;
    /**
     * A value of -1 means no stored playlist has playlistName, so compare with -1 before using id
     * as a key. Both fields are final.
     */
    private final long id;

    public RenamePlayListEvent(String playlistName, long id) {
        this.playlistName = playlistName;
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public long getId() {
        return id;
    }
}
