package com.obreno.mmx.bigdataconnector.api.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Base class for the parent object of all BigData responses
 * A return code is describing status of the data inside response body
 */
public class BdBaseResponse {
    /**
     * Gson also fills this inherited field for every subclass response. It stays null when the
     * body has no "returnCode" key.
     */
    @SerializedName("returnCode")
    private String returnCode;

    /**
     * @return return code
     */
    public String getReturnCode() {
        return returnCode;
    }
}
