/*
 * Holds the state of one CEA session in fields and turns it to and from a JSONObject, so that the
 * storage helper in this package can write it to a file and rebuild it later. Every field except
 * the subscriptions is fixed at construction. The subscriptions array can be replaced and is never
 * null. toJson and fromJson use the same key constants, so an object written and read back has the
 * same fields. Both are package-private, which keeps the JSON form inside the storage package.
 */
package com.obreno.cd2.careasyapps.kernel.storage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is kept of an open CEA session so that it can be resumed after a reconnection: the
 * endpoint it was opened with, the remote URI, session key, channel, protocol version, timers and
 * the subscriptions that were made.
 */
public class CeaStoredSessionData {

    /**
     * These key names are part of the stored format. Renaming one leaves older files without that
     * key, so fromJson's getString or getInt throws, and its optString calls yield null.
     */
    private static final String ENDPOINT_URI = "endpointUri";
    private static final String FINAL_REMOTE_URI = "finalRemoteUri";
    private static final String SESSION_KEY = "sessionKey";
    private static final String CHANNEL_ID = "channelId";
    private static final String VERSION = "version";
    private static final String HEARTBEAT_TIMER = "heartbeatTimer";
    private static final String RTX_TIMEOUT = "rtxTimeout";
    private static final String SUBSCRIPTIONS = "subscriptions";

    private final String endpointUri;
    private final String finalRemoteUri;
    private final String sessionKey;
    private final String channelID;
    private final String version;
    private final int heartbeatTimer;
    private final int rtxTimeout;
    /**
     * Starts empty, and setSubscriptions turns null into a new empty array, so getSubscriptions
     * never returns null.
     */
    private JSONArray subscriptions = new JSONArray();

    public CeaStoredSessionData(String endpointUri, String finalRemoteUri, String sessionKey, String channelID,
                                String version, int heartbeatTimer, int rtxTimeout) {
        this.endpointUri = endpointUri;
        this.finalRemoteUri = finalRemoteUri;
        this.sessionKey = sessionKey;
        this.channelID = channelID;
        this.version = version;
        this.heartbeatTimer = heartbeatTimer;
        this.rtxTimeout = rtxTimeout;
    }

    public String getEndpointUri() {
        return endpointUri;
    }

    public String getFinalRemoteUri() {
        return finalRemoteUri;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getVersion() {
        return version;
    }

    public int getHeartbeatTimer() {
        return heartbeatTimer;
    }

    public int getRtxTimeout() {
        return rtxTimeout;
    }

    /**
     * Returns the held array itself, so changes the caller makes to it show up here and in the
     * next toJson.
     */
    public JSONArray getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(JSONArray subscriptions) {
        this.subscriptions = subscriptions != null ? subscriptions : new JSONArray();
    }

    /**
     * The puts can chain because JSONObject.put returns the same object. A null string field
     * leaves its key out of the object, and fromJson's optString(…, null) reads that back as null.
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put(ENDPOINT_URI, endpointUri)
                .put(FINAL_REMOTE_URI, finalRemoteUri)
                .put(SESSION_KEY, sessionKey)
                .put(CHANNEL_ID, channelID)
                .put(VERSION, version)
                .put(HEARTBEAT_TIMER, heartbeatTimer)
                .put(RTX_TIMEOUT, rtxTimeout)
                .put(SUBSCRIPTIONS, subscriptions);
    }

    /**
     * endpointUri and both timers are required: a missing key makes getString or getInt throw
     * JSONException. The other strings are optional and become null.
     */
    static CeaStoredSessionData fromJson(JSONObject json) throws JSONException {
        CeaStoredSessionData data = new CeaStoredSessionData(json.getString(ENDPOINT_URI),
                json.optString(FINAL_REMOTE_URI, null), json.optString(SESSION_KEY, null),
                json.optString(CHANNEL_ID, null), json.optString(VERSION, null),
                json.getInt(HEARTBEAT_TIMER), json.getInt(RTX_TIMEOUT));
        // A missing or non-array value gives null here, which setSubscriptions replaces with an
        // empty array.
        data.setSubscriptions(json.optJSONArray(SUBSCRIPTIONS));
        return data;
    }
}
