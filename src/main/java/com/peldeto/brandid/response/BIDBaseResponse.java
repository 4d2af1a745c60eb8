/*
 * Gson-mapped base reply holding the server's returnCode string, which each response type here
 * inherits directly or through BIDFieldErrorResponse.
 */
package com.peldeto.brandid.response;

import com.google.gson.annotations.SerializedName;

public class BIDBaseResponse {
    @SerializedName("returnCode")
    private String returnCode;

    public String getReturnCode() {
        return returnCode;
    }
}
