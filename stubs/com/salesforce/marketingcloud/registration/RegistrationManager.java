/*
 * Plain stand-in (stubs/) for the Salesforce Marketing Cloud SDK, which no registry here
 * serves; the marketing cloud service is not rebuilt. Written from this app's callers: nothing
 * reaches a server, and no push message ever arrives. The registration: a contact key and attributes, kept
 * locally in shared preferences "marketingcloud_standin".
 */
package com.salesforce.marketingcloud.registration;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class RegistrationManager {

    private static final String PREFS = "marketingcloud_standin";
    private static final String CONTACT_KEY = "contactKey";
    private static final String ATTRIBUTE_PREFIX = "attribute.";

    private final SharedPreferences prefs;
    private final boolean needsContactKey;

    public RegistrationManager(Context context, boolean needsContactKey) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.needsContactKey = needsContactKey;
    }

    /** Starts a set of changes, applied together by {@link Editor#commit()}. */
    public Editor edit() {
        return new Editor();
    }

    /** The stored registration, for logs. */
    public JSONObject describe() throws JSONException {
        JSONObject out = new JSONObject();
        String contactKey = prefs.getString(CONTACT_KEY, null);
        out.put("contactKey", contactKey == null ? JSONObject.NULL : contactKey);
        out.put("registered", !needsContactKey || contactKey != null);
        JSONObject attributes = new JSONObject();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getKey().startsWith(ATTRIBUTE_PREFIX)) {
                attributes.put(e.getKey().substring(ATTRIBUTE_PREFIX.length()), e.getValue());
            }
        }
        out.put("attributes", attributes);
        return out;
    }

    public final class Editor {

        private final SharedPreferences.Editor changes = prefs.edit();

        private Editor() {
        }

        public Editor setContactKey(String contactKey) {
            if (contactKey == null || contactKey.isEmpty()) {
                changes.remove(CONTACT_KEY);
            } else {
                changes.putString(CONTACT_KEY, contactKey);
            }
            return this;
        }

        public Editor setAttribute(String key, String value) {
            if (key == null || key.isEmpty()) {
                throw new IllegalArgumentException("attribute key is empty");
            }
            changes.putString(ATTRIBUTE_PREFIX + key, value == null ? "" : value);
            return this;
        }

        public Editor clearAttribute(String key) {
            changes.remove(ATTRIBUTE_PREFIX + key);
            return this;
        }

        /** Stores the changes; true when they were written. */
        public boolean commit() {
            return changes.commit();
        }
    }
}
