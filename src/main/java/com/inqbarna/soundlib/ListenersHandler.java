/*
 * Every call to executeOnListeners walks a snapshot of the list in insertion order, so a listener
 * added or removed during a call counts only from the next one.
 */
package com.inqbarna.soundlib;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a set of listeners and runs an operation on each of them. Safe to use from several
 * threads, and listeners may be added or removed while an operation runs.
 */
class ListenersHandler<T> {
    private final CopyOnWriteArrayList<T> elements = new CopyOnWriteArrayList<>();

    void addElement(T element) {
        // A listener that equals one already held is ignored, so a single remove drops it.
        elements.addIfAbsent(element);
    }

    void removeElement(T element) {
        elements.remove(element);
    }

    void executeOnListeners(ListenerActor<T> actor) {
        for (T element : elements) {
            actor.doOperation(element);
        }
    }
}
