// Stand-in for Firebase Crashlytics (a crash-reporting service, not rebuilt here): the app's calls
// run, and nothing is collected or sent anywhere.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }

    public void log(String message) {
    }

    /**
     * The throwable is dropped; Firebase Crashlytics records it as a non-fatal event for its crash
     * reports.
     */
    public void recordException(Throwable throwable) {
    }

    public void setCustomKey(String key, boolean value) {
    }
}
