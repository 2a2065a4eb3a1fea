/*
 * Tracks a committed value and a working value. set changes only the working one, commit adopts
 * it, and rollBack restores the committed one.
 */
package com.inqbarna.soundlib;

class RollBackValue<T> {
    private T initial;
    private T actual;

    public RollBackValue(T initialValue) {
        initial = initialValue;
        actual = initialValue;
    }

    public T actualValue() {
        return actual;
    }

    public T initialValue() {
        return initial;
    }

    public void set(T value) {
        actual = value;
    }

    public boolean hasChanged() {
        // Calls equals on the committed value, so a null committed value throws
        // NullPointerException.
        return !initial.equals(actual);
    }

    public void rollBack() {
        actual = initial;
    }

    public void commit() {
        initial = actual;
    }
}
