package com.peldeto.mmx.authentication.brandid.response.object;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

/**
 * Answer of /getobjectid: the id the server gives the object asked for.
 */
public class BIDObjectResponse extends BIDBaseResponse {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "BIDObjectResponse{returnCode=" + getReturnCode() + ", id=" + id + "}";
    }
}
