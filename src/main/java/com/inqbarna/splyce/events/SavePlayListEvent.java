package com.inqbarna.splyce.events;

/**
 * Asks to store the current queue under playlistName. id is the stored playlist that already has
 * that name, or -1 when none has.
 */
public class SavePlayListEvent {
    private final String playlistName;
    /**
     * Compare with -1 before treating this as an existing stored playlist, since -1 means none has
     * the name. Both fields are final.
     */
    private final long id;

    public SavePlayListEvent(String playlistName, long id) {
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
