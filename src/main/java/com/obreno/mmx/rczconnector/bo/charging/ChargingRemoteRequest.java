/*
 * Builds an outgoing charging command from the inherited request fields plus a parameters object
 * that Gson writes under the key "req_parameters".
 */
package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

public class ChargingRemoteRequest extends RemoteRequest {
    @Expose
    @SerializedName("req_parameters")
    private ChargingRequestData requestParameters;

    /**
     * The three identifying values go to the superclass constructor. The parameters object is
     * stored by reference, so later changes to it appear when the request is serialized. A null
     * value is accepted without a check.
     */
    public ChargingRemoteRequest(String vin, String requestId, ChargingRequestData requestParameters, String remoteServiceName) {
        super(vin, requestId, remoteServiceName);
        this.requestParameters = requestParameters;
    }

    public ChargingRequestData getRequestParameters() {
        return requestParameters;
    }

    public void setRequestParameters(ChargingRequestData requestParameters) {
        this.requestParameters = requestParameters;
    }
}
