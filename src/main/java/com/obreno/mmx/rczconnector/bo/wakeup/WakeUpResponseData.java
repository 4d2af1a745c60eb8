/*
 * Holds the error part of a wake-up reply, mapped from the "error" key. The field stays null when
 * the reply has no such key.
 */
package com.obreno.mmx.rczconnector.bo.wakeup;

import com.google.gson.annotations.SerializedName;

public class WakeUpResponseData {
    @SerializedName("error")
    private WakeUpResponseError error;

    public WakeUpResponseData(WakeUpResponseError error) {
        this.error = error;
    }

    public WakeUpResponseError getError() {
        return error;
    }

    public void setError(WakeUpResponseError error) {
        this.error = error;
    }
}
