/*
 * Wraps a vehicle uuid and an integer progress value as an event whose payload is a JSON object
 * with "uuid" and "progress" keys.
 */
package fr.cynenex.scanmycar.workers;

import fr.cynenex.scanmycar.core.DataEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class DataEventDownload implements DataEvent {
    private String uuid;
    private int progress;

    public DataEventDownload( String uuid, int progress) {
        this.uuid = uuid;
        this.progress = progress;
    }

    @Override
    public Object getPayload() {
        JSONObject result = new JSONObject();
        // A JSONException is only printed, so the caller still gets the object back, possibly
        // without one of the keys.
        try {
            result.put("uuid", uuid);
            result.put("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
