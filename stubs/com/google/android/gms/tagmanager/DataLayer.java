/*
 * Plain stand-in (stubs/) for Google Tag Manager's DataLayer (play-services-tagmanager), which
 * no registry here serves; the Tag Manager service is not rebuilt. Written from this app's
 * callers: pushed values are merged into a local model (a pushed null removes a key) and, with
 * verbose logging on, written to logcat; no tag fires and nothing is sent.
 */
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {

    private static final String TAG = "DataLayer";
    private static final String EVENT_KEY = "event";

    private final Map<String, Object> model = new HashMap<>();
    private final TagManager tagManager;

    DataLayer(TagManager tagManager) {
        this.tagManager = tagManager;
    }

    /**
     * A map of alternating keys and values: {@code mapOf("event", "openScreen", "pageName", p)}.
     *
     * @throws IllegalArgumentException for an odd count or a key that is not a String
     */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("mapOf needs keys and values in pairs");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (!(keysAndValues[i] instanceof String)) {
                throw new IllegalArgumentException("key " + keysAndValues[i] + " is not a String");
            }
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Merges {@code update} into the model. */
    public void push(Map<String, Object> update) {
        synchronized (model) {
            for (Map.Entry<String, Object> e : update.entrySet()) {
                if (e.getValue() == null) {
                    model.remove(e.getKey());
                } else {
                    model.put(e.getKey(), e.getValue());
                }
            }
            // an event is a moment, not a lasting value
            model.remove(EVENT_KEY);
        }
        if (tagManager.isVerboseLoggingEnabled()) {
            Log.v(TAG, "push " + update);
        }
    }

    /** Pushes {@code update} with {@code event} as its event name. */
    public void pushEvent(String event, Map<String, Object> update) {
        Map<String, Object> withEvent = new HashMap<>(update);
        withEvent.put(EVENT_KEY, event);
        push(withEvent);
    }
}
