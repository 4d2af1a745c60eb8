/*
 * Holds a lights response whose payload is read from resp_data, with a type tag that lets code
 * holding a plain RemoteResponse tell which kind it has.
 */
package com.obreno.mmx.rczconnector.bo.lights;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

public class LightsRemoteResponse extends RemoteResponse {
    /**
     * Has no Expose annotation, so a Gson instance set to exclude unexposed fields would skip it.
     */
    @SerializedName("resp_data")
    private LightsResponseData lightsResponseData;

    public LightsResponseData getLightsResponseData() {
        return lightsResponseData;
    }

    public void setLightsResponseData(LightsResponseData lightsResponseData) {
        this.lightsResponseData = lightsResponseData;
    }

    /**
     * Returns LIGHTS_REMOTE_RESPONSE whatever the payload holds, even when resp_data was absent
     * and the field is null.
     */
    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.LIGHTS_REMOTE_RESPONSE;
    }

    @Override
    public String toString() {
        return "LightsRemoteResponse{" +
                "lightsResponseData=" + lightsResponseData +
                '}';
    }
}
