/*
 * Builds an outgoing door command from the inherited request fields plus the action, which is
 * nested under the key "req_parameters".
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

public class DoorsRemoteRequest extends RemoteRequest {
    @Expose
    @SerializedName("req_parameters")
    private DoorsRequestData requestParameters;

    /**
     * Wraps the action in a new DoorsRequestData here, so callers supply only the action. The
     * setter can later replace the whole parameters object.
     */
    public DoorsRemoteRequest(String vin, String requestId, DoorsAction action, String remoteServiceName) {
        super(vin, requestId, remoteServiceName);
        requestParameters = new DoorsRequestData(action);
    }

    public DoorsRequestData getRequestParameters() {
        return requestParameters;
    }

    public void setRequestParameters(DoorsRequestData requestParameters) {
        this.requestParameters = requestParameters;
    }
}
