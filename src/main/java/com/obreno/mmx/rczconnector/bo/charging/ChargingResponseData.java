/*
 * Wraps the error object of a charging reply, read from the JSON key "error". When that key is
 * absent, the field stays null.
 */
package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.SerializedName;

public class ChargingResponseData {
    @SerializedName("error")
    private ChargingResponseError error;

    public ChargingResponseData(ChargingResponseError error) {
        this.error = error;
    }

    public ChargingResponseError getError() {
        return error;
    }

    public void setError(ChargingResponseError error) {
        this.error = error;
    }
}
