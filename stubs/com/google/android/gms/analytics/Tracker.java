/*
 * Plain stand-in (stubs/) for Google Analytics' Tracker (play-services-analytics), which no
 * registry here serves; the analytics service is not rebuilt. Written from this app's callers:
 * each hit is written to logcat (tag "Tracker", debug) and sent nowhere.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Records one hit, as made by a HitBuilders builder. */
    public void send(Map<String, String> hit) {
        Log.d(TAG, "[" + trackingId + "] hit not sent (no analytics service here): " + hit);
    }
}
