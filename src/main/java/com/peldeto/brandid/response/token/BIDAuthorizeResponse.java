/*
 * Reply type for the authorize token call: an accessToken string beside the inherited return code,
 * with no field errors.
 */
package com.peldeto.brandid.response.token;

import com.google.gson.annotations.SerializedName;
import com.peldeto.brandid.response.BIDBaseResponse;

public class BIDAuthorizeResponse extends BIDBaseResponse {

    @SerializedName("accessToken")
    private String accessToken;

    public String getAccessToken(){
        return accessToken;
    }
}
