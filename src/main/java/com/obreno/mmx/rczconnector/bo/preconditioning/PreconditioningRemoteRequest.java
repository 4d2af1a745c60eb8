/*
 * Wraps preconditioning request data under req_parameters on top of the base request fields, which
 * the parent RemoteRequest constructor sets from the vin, token and correlation id.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

public class PreconditioningRemoteRequest extends RemoteRequest {

    @Expose
    @SerializedName("req_parameters")
    private PreconditioningRequestData requestParameters;

    public PreconditioningRequestData getRequestParameters() {
        return requestParameters;
    }

    public void setRequestParameters(PreconditioningRequestData requestParameters) {
        this.requestParameters = requestParameters;
    }

    /**
     * The data object is stored as given; if it is null, req_parameters is left out of Gson's
     * output by default.
     */
    public PreconditioningRemoteRequest(String vin, String accessToken, PreconditioningRequestData preconditioningRequestData, String correlationId) {
        super(vin, accessToken, correlationId);
        this.requestParameters = preconditioningRequestData;
    }
}
