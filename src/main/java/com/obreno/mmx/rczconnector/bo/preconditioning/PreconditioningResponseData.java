/*
 * Holds the error object read from the error key of a preconditioning response payload.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.SerializedName;

public class PreconditioningResponseData {

    /**
     * Stays null when the response JSON has no error key.
     */
    @SerializedName("error") //PreconditioningResponseError
    private PreconditioningResponseError error;

    public PreconditioningResponseData(PreconditioningResponseError error) {
        this.error = error;
    }

    public PreconditioningResponseError getError() {
        return error;
    }

    public void setError(PreconditioningResponseError error) {
        this.error = error;
    }
}
