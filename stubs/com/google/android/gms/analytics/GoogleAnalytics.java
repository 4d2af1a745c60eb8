/*
 * Plain stand-in (stubs/) for Google Analytics for Android (play-services-analytics), which no
 * registry here serves; the analytics service is not rebuilt. Written from this app's callers:
 * it hands out trackers that send nothing (see Tracker).
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker for property {@code trackingId}. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
