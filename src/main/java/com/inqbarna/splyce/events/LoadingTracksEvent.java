package com.inqbarna.splyce.events;

/**
 * Posted with true when tracks start loading into the queue and with false when loading ends.
 */
public class LoadingTracksEvent {
    /**
     * Final, so one event carries one state, and each change of state is posted as a new event.
     */
    private final boolean loading;

    public LoadingTracksEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
