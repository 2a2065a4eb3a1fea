/*
 * Relays beat-position updates and stop events to each registered listener in the order added.
 * Because it implements the listener interface itself, it can be registered wherever a single
 * listener is expected.
 */
package com.inqbarna.splyce.music.observer;

import java.util.ArrayList;
import java.util.List;

public class BeatPositionObserver implements IBeatPositionListener {


    /**
     * Duplicates are kept, so a listener added twice is notified twice. Listeners must not add or
     * remove listeners from inside a callback, because the loops iterate this live list.
     */
    private final List<IBeatPositionListener> listenersList = new ArrayList<>();

    @Override
    public void onBeatPositionChanged(double beatPosition) {
        for (IBeatPositionListener listener : listenersList) {
            listener.onBeatPositionChanged(beatPosition);
        }
    }

    @Override
    public void onStop() {
        for (IBeatPositionListener listener : listenersList) {
            listener.onStop();
        }
    }

    public void addListener(IBeatPositionListener listener) {
        listenersList.add(listener);
    }

    public void removeListener(IBeatPositionListener listener) {
        listenersList.remove(listener);
    }
}
