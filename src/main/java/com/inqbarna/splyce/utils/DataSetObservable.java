/*
 * Holds observers through weak references and calls onChanged on each live one. Every method is
 * synchronized on the instance and removes references that have already been cleared. Registration
 * compares by identity, so registering the same observer twice keeps a single entry. Callers must
 * hold their observers strongly elsewhere, or those observers may be collected and silently
 * skipped.
 */
package com.inqbarna.splyce.utils;

import android.database.DataSetObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class DataSetObservable {

    private final ArrayList<WeakReference<DataSetObserver>> elems = new ArrayList<>();

    public synchronized void registerObserver(DataSetObserver observer) {
        Iterator<WeakReference<DataSetObserver>> it = elems.iterator();
        boolean present = false;

        while (it.hasNext()) {
            WeakReference<DataSetObserver> elem = it.next();
            if (elem.get() == null) {
                it.remove();
            } else {
                if (elem.get() == observer) {
                    present = true;
                }
            }
        }

        if (!present) {
            elems.add(new WeakReference<>(observer));
        }
    }

    public synchronized void unregisterObserver(DataSetObserver observer) {
        final Iterator<WeakReference<DataSetObserver>> it = elems.iterator();
        while (it.hasNext()) {
            WeakReference<DataSetObserver> elem = it.next();

            if (elem.get() == null || elem.get() == observer) {
                it.remove();
            }
        }
    }

    public synchronized void notifyChanged() {
        final Iterator<WeakReference<DataSetObserver>> it = elems.iterator();
        while (it.hasNext()) {
            WeakReference<DataSetObserver> elem = it.next();
            // Read once: the collector may clear the reference between two reads.
            DataSetObserver observer = elem.get();

            if (observer == null) {
                it.remove();
            } else {
                // onChanged runs in registration order while the lock is held.
                observer.onChanged();
            }
        }
    }

}
