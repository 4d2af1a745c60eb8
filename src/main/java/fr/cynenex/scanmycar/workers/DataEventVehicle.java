/*
 * Wraps a vehicle uuid as an event whose payload is a JSON object with the single "uuid" key; the
 * shown workers send it with update-detected, delete-success and insufficient-space events.
 */
package fr.cynenex.scanmycar.workers;

import fr.cynenex.scanmycar.core.DataEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class DataEventVehicle implements DataEvent {

    private String uuid;

    public DataEventVehicle( String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Object getPayload() {
        JSONObject result = new JSONObject();
        // As with the download event, a JSONException is only printed and the object is still
        // returned.
        try {
            result.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
