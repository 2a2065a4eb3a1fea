package com.inqbarna.splyce.events;

/**
 * Posted when the user confirms deleting the stored playlist with this id.
 */
public class DeletePlayListEvent {
    /**
     * Final and set only in the constructor, so a posted event cannot change afterwards.
     */
    private final long id;

    public DeletePlayListEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
