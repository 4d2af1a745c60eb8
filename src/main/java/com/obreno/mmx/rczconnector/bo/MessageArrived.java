/*
 * Holds a return code and reason read from JSON with Gson, whose SerializedName annotations bind
 * the return_code and reason keys to these differently named fields.
 */
package com.obreno.mmx.rczconnector.bo;

import com.google.gson.annotations.SerializedName;

public class MessageArrived {

    @SerializedName("return_code")
    private String errorCode;
    @SerializedName("reason")
    private String reason;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
