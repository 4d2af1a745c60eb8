/*
 * Builds a lights command request: the parent RemoteRequest sets the vin, token and correlation
 * id, and the duration is wrapped with an action under req_parameters.
 */
package com.obreno.mmx.rczconnector.bo.lights;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

public class LightsRemoteRequest extends RemoteRequest {
    @Expose
    @SerializedName("req_parameters")
    private LightsRequestData requestParameters;

    public LightsRemoteRequest(String vin, String accessToken, int duration, String correlationId, Context context) {
        super(vin, accessToken, correlationId);
        // The action is fixed to activate here, so only the duration changes between requests.
        requestParameters = new LightsRequestData(duration, LightsAction.activate);
    }
}
