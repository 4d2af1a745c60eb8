package com.obreno.cd2.careasyapps.kernel.session;

import android.util.Log;

import com.obreno.cd2.careasyapps.kernel.CeaConstants;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.storage.CeaStoredSessionData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class hold the session properties related to a session
 * 
 *
 */
public class CeaSessionProperties {

	/**
	 * Begins with the all-zero default key and channel "0" until a session is opened or restored.
	 */
	private String sessionKey = CeaConstants.Session.DEFAULT_SESSION_KEY;

	private String channel = CeaConstants.Session.DEFAULT_CHANNEL;

	private String destination;

	private String version = CeaConstants.Session.DEFAULT_VERSION;

	private String source;

	private CeaSessionParams params;

	private CeaEndpoint endpoint;

	private String localAuth;
	
	/**
	 * Keyed by signal name, so adding a second subscription for the same signal replaces the
	 * first.
	 */
	private HashMap<String, CeaSubscriptionData> subscriptions;
	
	private final String TAG = CeaSessionProperties.class.getSimpleName();

	
	/**
	 * params may be null. createStoredSessionData then returns null, and restoreSession would fail
	 * when it sets heartbeat and timeout.
	 */
	public CeaSessionProperties(CeaSessionParams params, String localAuth) {
		super();
		this.params = params;
		this.localAuth = localAuth;
		this.subscriptions = new HashMap<>();
	}
	
	
	/**
	 * @return sessionKey
	 */
	public String getSessionKey() {
		return sessionKey;
	}

	/**
	 * @param sessionKey, the session key of the session
	 */
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * @param channel, the channel of the session
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * @return the destination
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * @param remoteID, the remoteID of the session destination endpoint
	 */
	public void setDestination(String remoteID) {
		this.destination = remoteID;
	}

	/**
	 * @return the ver
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version, the version of the session
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * @return the source.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source, the source of the session
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return the session params
	 */
	public CeaSessionParams getParams() {
		return params;
	}

	/**
	 * Sets the session params
	 * 
	 * @param params, the params to set
	 */
	public void setParams(CeaSessionParams params) {
		this.params = params;
	}

	/**
	 * @return the endpoint
	 */
	public CeaEndpoint getEndpoint() {
		return endpoint;
	}

	/**
	 * @param endpoint, the endpoint to set
	 */
	public void setEndpoint(CeaEndpoint endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * @return the localAuth
	 */
	public String getLocalAuth() {
		return localAuth;
	}

	/**
	 * @param localAuth, the auth token
	 */
	public void setLocalAuth(String localAuth) {
		this.localAuth = localAuth;
	}

	/**
	 * 
	 *  Add a new subscription data to session
	 *  
	 * @param subscriptionData
	 */
	public void addSubscription(CeaSubscriptionData subscriptionData) {
		// The key comes from the payload's query. If the payload cannot be parsed the key is null,
		// and HashMap accepts one null key, so such entries overwrite each other.
		this.subscriptions.put(subscriptionData.getSignal(), subscriptionData);
	}
	
	/**
	 * 
	 * Remove subscription data based on signal name
	 * 
	 * @param signal
	 */
	public void removeSubscription(String signal) {
		this.subscriptions.remove(signal);
	}

	/**
	 * Entries that are not JSON objects are logged and skipped, so one bad element does not stop
	 * the rest from loading.
	 */
	private void setSubscriptions(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject json = jsonArray.getJSONObject(i);
				this.addSubscription(new CeaSubscriptionData(json));
			} catch (JSONException e) {
				Log.d(TAG, "setSubscriptions: Exception parsing Json");
			}
		}

	}

	/**
	 * @return the subscriptions
	 */
	public JSONArray getSubscriptions() {
		// HashMap iteration order is unspecified, so the array order can differ from the order
		// subscriptions were added.
		JSONArray jsonArray = new JSONArray();
		for (Map.Entry<String, CeaSubscriptionData> subscriptionData : this.subscriptions.entrySet()) {
			jsonArray.put(subscriptionData.getValue().toJsonObject());
		}
		return jsonArray;
	}

	/** Restore params into session properties
	 * @param storedSessionData 
	 */
	public void restoreSession(CeaStoredSessionData storedSessionData) {
		setVersion(storedSessionData.getVersion());
		setSessionKey(storedSessionData.getSessionKey());
		setChannel(storedSessionData.getChannelID());
		setDestination(storedSessionData.getFinalRemoteUri());
		// Changes the shared params object, so anything else holding the same CeaSessionParams
		// sees the restored values.
		this.params.setHeartbeat(storedSessionData.getHeartbeatTimer());
		this.params.setTimeout(storedSessionData.getRtxTimeout());
		setSubscriptions(storedSessionData.getSubscriptions());
	}
	
	/** Create a session data with the session params
	 * 
	 * @return an {@link CeaStoredSessionData}
	 */
	public CeaStoredSessionData createStoredSessionData (){
		CeaStoredSessionData sessionData = null;
		if (endpoint != null && endpoint.getEndpointURI() != null && params != null) {
			sessionData = new CeaStoredSessionData(endpoint.getEndpointURI().toString(), destination,sessionKey, channel, version, params.getHeartbeat(), params.getTimeout());
			sessionData.setSubscriptions(getSubscriptions());
		}
		return sessionData;
	}
	
	/** Restore session properties to default values 
	 */
	public void removeSession() {
		this.sessionKey = CeaConstants.Session.DEFAULT_SESSION_KEY;
		this.subscriptions = new HashMap<>();
	}
}
