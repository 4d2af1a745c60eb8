package com.obreno.cd2.careasyapps.kernel.session.messages;

import android.util.Log;

import com.obreno.cd2.careasyapps.kernel.CeaConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds the data of a Message Payload
 * 
 *
 */
public class CeaPayload {
	
    private CeaSessionMsgType type;

    private JSONArray query;

    private JSONArray result;

    private String rawQuery;

    /**
     * Zero means "not set". toJson leaves status out when it is 0.
     */
    private int status = 0;

    private static final String TAG = CeaPayload.class.getSimpleName();


    /**
     * Default constructor (for Json)
     */
    public CeaPayload() {

    }

    /**
     * Generates a payload from a json object
     *
     */
    public CeaPayload(JSONObject jsonPayload) throws CeaSessionMsgException {
        Log.d(TAG,"CeaPayload: jsonPayload");
        validateJson(jsonPayload);
    }

    public CeaPayload(String stringPayload) throws CeaSessionMsgException {
        Log.d(TAG,"CeaPayload: stringPayload");
        try {
            JSONObject jsonPayload = new JSONObject(stringPayload);
            // Any field that fails validation throws. A type name that is not in CeaSessionMsgType
            // is ignored without error.
            validateJson(jsonPayload);
            Log.d(TAG,"CeaPayload: stringPayload parsed");
        } catch (JSONException ex) {
            Log.d(TAG,"CeaPayload: Exception parsing string payload");
            throw new CeaSessionMsgException("Exception parsing string payload");
        }
    }

  
    /**
     * Construct a payload with a JSONArray query which will updated into the establish rawQuery
	 * Used by Subscription catcher to store the initial query under the same payload message
	 *
     * @param type, the type of the request
     * @param rawQuery, the query command
     */
    public CeaPayload(CeaSessionMsgType type, String rawQuery) throws CeaSessionMsgException {
        Log.d(TAG,"CeaPayload: type and query string");
        this.type = type;
        try {
        	// rawQuery is assigned only after it parses as a JSON array, so a failed parse never
        	// leaves rawQuery and query out of step.
        	this.query = new JSONArray(rawQuery);
        	this.rawQuery = rawQuery;
        } catch (Exception e) {
            Log.d(TAG,"CeaPayload: Exception parsing query string");
            throw new CeaSessionMsgException("Exception parsing query string");
        }
    }

    /**
     * @return The payload type.
     */
    public CeaSessionMsgType getType() {
        return type;
    }

    /**
     * @param type string with the payload type.
     */
    public void setType(CeaSessionMsgType type) {
        this.type = type;
    }

    /**
     * @return The payload query array.
     */
    public JSONArray getQuery() {
        return query;
    }

    /**
     * @param query string with the payload query value to be set.
     */
    public void setQuery(JSONArray query) {
        this.query = query;
    }

    /**
     * @return The payload status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the payload status value to be set.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return The payload result array.
     */
    public JSONArray getResult() {
        return result;
    }

    /**
     * @param result string with the payload result value to be set.
     */
    public void setResult(JSONArray result) {
        this.result = result;
    }

    /**
     * @return The payload rawQuery payload.
     */
    public String getRawQuery() {
        return rawQuery;
    }

    /**
     * @param rawQuery string with the rawQuery payload value to be set
     *                 (Used by Subscription catcher to store the initial query
     *                 under the same payload message)
     */
    public void setRawQuery(String rawQuery) {
        this.rawQuery = rawQuery;
    }

    private void validateJson(JSONObject jsonPayload) throws CeaSessionMsgException {
        // Fields are filled one at a time, so if a later check throws, the earlier ones are
        // already set; callers get the exception and no object.
        validateType(jsonPayload);
        validateStatus(jsonPayload);
        validateResult(jsonPayload);
        validateQuery(jsonPayload);

    }

    private void validateType(JSONObject jsonPayload) throws CeaSessionMsgException {
        Log.d(TAG,"validateType: ");
        if (jsonPayload.has(CeaConstants.Payload.TYPE_KEY)) {
            try {
            	// Checked before valueOf, which would otherwise throw on an unknown name and turn
            	// that into an exception here.
            	if (CeaSessionMsgType.contains(jsonPayload.getString(CeaConstants.Payload.TYPE_KEY))) {
					this.type = CeaSessionMsgType.valueOf(jsonPayload.getString(CeaConstants.Payload.TYPE_KEY));
				}
            } catch (Exception e) {
                Log.d(TAG,"validateType: exception");
                throw new CeaSessionMsgException("Exception validating type");
            }
        }
    }


    private void validateStatus(JSONObject jsonPayload) throws CeaSessionMsgException {
        Log.d(TAG,"validateStatus: ");
        if (jsonPayload.has(CeaConstants.Payload.STATUS_KEY)) {
            try {
                // getInt also accepts a numeric string, such as "200".
                this.status = jsonPayload.getInt(CeaConstants.Payload.STATUS_KEY);
            } catch (Exception e) {
                Log.d(TAG,"validateStatus: exception");
                throw new CeaSessionMsgException("Exception validating status");
            }
        }
    }

    private void validateResult(JSONObject jsonPayload) throws CeaSessionMsgException {
        Log.d(TAG,"validateResult: ");
        if (jsonPayload.has(CeaConstants.Payload.RESULT_KEY)) {
            try {
                this.result = jsonPayload.getJSONArray(CeaConstants.Payload.RESULT_KEY);
            } catch (Exception e) {
                Log.d(TAG,"validateResult: exception");
                throw new CeaSessionMsgException("Exception validating result");
            }
        }
    }

    private void validateQuery(JSONObject jsonPayload) throws CeaSessionMsgException {
        Log.d(TAG,"validateQuery: ");
        if (jsonPayload.has(CeaConstants.Payload.QUERY_KEY)) {
            try {
                this.query = jsonPayload.getJSONArray(CeaConstants.Payload.QUERY_KEY);
            } catch (Exception e) {
                Log.d(TAG,"validateResult: exception");
                throw new CeaSessionMsgException("Exception validating result");
            }
        }
    }


    @Override
    public String toString() {
        return this.toJson().toString();
    }

    /**
     * Returns the CeaMessage payload as Json.
     *
     * @return JSONObject with the message payload in Json format
     */
    public JSONObject toJson() {
        JSONObject jObject = null;
        try {
            jObject = new JSONObject();

            if (this.type != null) {
                jObject.put(CeaConstants.Payload.TYPE_KEY, this.type.toString());
            }

            if (this.query != null) {
                jObject.put(CeaConstants.Payload.QUERY_KEY, this.query);
            }

            if (this.status != 0) {
                // Written as a string. validateStatus reads it back through getInt, so a round
                // trip still works.
                jObject.put(CeaConstants.Payload.STATUS_KEY, Integer.toString(this.status));
            }

            if (this.result != null) {
                jObject.put(CeaConstants.Payload.RESULT_KEY, this.result);
            }

        } catch (Exception e) {
            Log.d(TAG,"toJson: Exception parsing CeaPayload to json");
            // On failure an empty object is returned instead of null, so toString never fails on a
            // null object.
            return new JSONObject();
        }

        return jObject;
    }
}
