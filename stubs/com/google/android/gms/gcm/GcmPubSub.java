/*
 * Plain stand-in (stubs/) for Google's GcmPubSub (play-services-gcm), which no registry here
 * serves; the Google Cloud Messaging service is not rebuilt. Written from this app's callers:
 * without that service no topic can be subscribed, so subscribe throws the IOException the
 * callers already handle.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private static GcmPubSub instance;

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    /** @throws IOException always: there is no messaging service to subscribe with */
    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (topic == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
