/*
 * Holds a preconditioning response whose payload is read from resp_data, and tags itself so
 * callers holding a RemoteResponse can tell its kind.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

public class PreconditioningRemoteResponse extends RemoteResponse {

    /**
     * Stays null when resp_data is missing from the JSON.
     */
    @SerializedName("resp_data")
    private PreconditioningResponseData preconditioningResponseData;

    public PreconditioningResponseData getPreconditioningResponseData() {
        return preconditioningResponseData;
    }

    public void setPreconditioningResponseData(PreconditioningResponseData preconditioningResponseData) {
        this.preconditioningResponseData = preconditioningResponseData;
    }

    /**
     * Returns PRECONDITIONING_REMOTE_RESPONSE whatever the payload holds.
     */
    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.PRECONDITIONING_REMOTE_RESPONSE;
    }
}
