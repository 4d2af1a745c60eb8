/*
 * Carries a wake-up command for one vehicle. The base request holds the VIN, user id and request
 * message id, and this subclass adds the WakeUpRequestData payload.
 */
package com.obreno.mmx.rczconnector.bo.wakeup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

public class WakeUpRemoteRequest extends RemoteRequest {

    @SerializedName("req_parameters")
    @Expose
    private WakeUpRequestData requestParameters;

    public WakeUpRemoteRequest(String vin, String userId, WakeUpRequestData requestParameters, String idRequestMessage) {
        super(vin, userId, idRequestMessage);
        this.requestParameters = requestParameters;
    }

    public WakeUpRequestData getRequestParameters() {
        return requestParameters;
    }

    public void setRequestParameters(WakeUpRequestData requestParameters) {
        this.requestParameters = requestParameters;
    }
}
