/*
 * Base of the response types; Gson fills returnCode from the JSON member of the same name.
 */
package com.peldeto.mmx.brandid.response;

import com.google.gson.annotations.SerializedName;

public class BIDBaseResponse {

    @SerializedName("returnCode")
    private String returnCode;

    public String getReturnCode() {
        return returnCode;
    }

}
