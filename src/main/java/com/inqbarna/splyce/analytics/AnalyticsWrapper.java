/*
 * Two static pass-throughs to FlurryAgent, one with and one without a parameter map. The private
 * constructor stops the class from being instantiated.
 */
package com.inqbarna.splyce.analytics;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * The one place where analytics events leave the app. They go to Flurry, which App initialises.
 * Event names and parameter keys are the strings listed in constant/Analytics.
 */
public class AnalyticsWrapper {

    private AnalyticsWrapper() {}

    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }
}
