/*
 * A Track subclass that acts as a marker in the queue. It adds a repeat flag and pins its id,
 * title, loaded state and availability, so code that handles ordinary tracks can hold it without
 * any lookup.
 */
package com.inqbarna.splyce.model;

/**
 * The marker that sits in the queue to show, and keep, the repeat cycle: the queue plays up to it
 * and starts over when repeat is on. It is not a stored track. Its id is fixed, so the marker's
 * place survives in the saved queue ids; generated ids start at 1, an unsaved track has 0, and -1
 * means "none" elsewhere, so none of those is used.
 */
public class RepeatTrack extends Track {
    private static final long ID = -2;

    /**
     * Starts false; only setRepeat changes it.
     */
    private boolean repeat;

    /**
     * Skips the injection of Track(), which has no entry for this class. The title is set and the
     * data marked as loaded, so the getters never query the content resolver.
     */
    public RepeatTrack() {
        super(true);
        this.id = ID;
        this.title = "";
        this.loaded = true;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * The marker never disappears from the device.
     */
    @Override
    public boolean isNoLongerAvailable() {
        return false;
    }
}
