/*
 * Timber tree that ignores the caller's tag: it writes each message to the platform log under the
 * fixed "Splyce" tag when that tag is enabled for the priority. It also always adds the message to
 * Crashlytics, recording any throwable as a non-fatal exception.
 */
package com.inqbarna.splyce;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class AppTree extends Timber.Tree {

    public AppTree() {

    }

    private final String TAG = "Splyce";

    private boolean screenLogable(int priority) {
        return Log.isLoggable(TAG, priority);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {

        if (screenLogable(priority)) {
            Log.println(priority, TAG, message);
        }

        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(message);
        if (t != null) {
            crashlytics.recordException(t);
        }
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Always true, so Timber passes every priority to log() and the screen filtering happens
        // there.
        return true;
    }
}
