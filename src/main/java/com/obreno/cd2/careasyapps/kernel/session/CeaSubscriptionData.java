package com.obreno.cd2.careasyapps.kernel.session;

import android.util.Log;

import com.obreno.cd2.careasyapps.kernel.session.messages.CeaPayload;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgException;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class holds the information of subscription data
 * 
 *
 */
public class CeaSubscriptionData {

	/**
	 * Field names used by toJsonObject and the JSON constructor; changing them breaks data already
	 * stored.
	 */
	public static final String PAYLOAD_KEY = "payload";
	
	public static final String MESSAGE_ID_KEY = "msgId";
	
	private static final String TOLERANCE_KEY = "tolerance";

	private static final String PERIOD_KEY = "period";
	
	private String msgId;
	
	private String payload;
	
	private final static String TAG = CeaSubscriptionData.class.getSimpleName(); 
	
	/**
	 * @param msgId, the messageId of the request 
	 * @param payload, the payload of the request
	 */
	public CeaSubscriptionData (String msgId, String payload){
		this.msgId = msgId;
		this.payload = payload;
	}
	
	/**
	 * A missing key leaves that field null. A parse error is logged and the object is still
	 * created, partly filled.
	 */
	public CeaSubscriptionData (JSONObject json){
		try {
			if (json.has(MESSAGE_ID_KEY)) {
				this.msgId = json.getString(MESSAGE_ID_KEY);	
			}
			if (json.has(PAYLOAD_KEY)) {
				this.payload = json.getString(PAYLOAD_KEY);							
			}				
		} catch (JSONException e) {
			Log.d(TAG, "CeaSubscriptionData: Exception parsing subscriptionData json");
		}
	}
	
	
	/**
	 * Gets the message id
	 * 
	 * @return the msgId 
	 */
	public String getMsgId() {
		return msgId;
	}
	/**
	 * Sets the message id
	 * 
	 * @param msgId the msgId to set
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	/**
	 * Gets the payload
	 * 
	 * @return the payload
	 */
	public String getPayload() {
		return payload;
	}
	/**
	 * Sets the payload
	 * 
	 * @param payload the payload to set
	 */
	public void setPayload(String payload) {
		this.payload = payload;
	}


	/**
	 * 
	 * Get the subscription signal
	 * 
	 * @param query
	 * @return the signal
	 */
	public static String getSignal (JSONArray query){
		String signal = "";
		try {
		JSONObject jObject  = (JSONObject)query.get(0);
		Iterator<?> keys = jObject.keys();

		while( keys.hasNext() ){
		    String key = (String)keys.next();
		    if (!key.equals(PERIOD_KEY) && !key.equals(TOLERANCE_KEY)) {
				signal = key;
			}
		}				
		} catch (Exception e) {
			Log.d(TAG,"getSignal: Exception parsing query");

			
		}
		return signal;		
	}
	
	
	/**
	 * Get's the subscription signal
	 * 
	 * @return the signal
	 */
	public String getSignal(){
		String signal = null;
		try {
			CeaPayload cPayload = new CeaPayload(this.payload);
			signal = getSignal(cPayload.getQuery());
		} catch (CeaSessionMsgException e) {
			Log.d(TAG,"getSignal: Exception parsing string payload");
		}
		return signal;				
	}
	
	
	/**
	 * Returns the subscriptionData object in json format
	 * 
	 * @return the subscriptionData object in json format
	 */
	public JSONObject toJsonObject(){
		// On error this returns null, and JSONArray.put accepts a null entry, so getSubscriptions
		// may then contain null elements.
		JSONObject json = null;
		try {
			 json = new JSONObject();
			 json.put(MESSAGE_ID_KEY, this.msgId);
			 json.put(PAYLOAD_KEY, this.payload);					
		} catch (JSONException e) {
			Log.d(TAG,"toJsonObject: Exception creating json");
			return null;
		}

		return json;
	}
	
	
	
}
