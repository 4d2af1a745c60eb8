/*
 * Reply type for the subscribe token call: an accessToken string plus inherited field errors and
 * return code.
 */
package com.peldeto.brandid.response.token;

import com.google.gson.annotations.SerializedName;
import com.peldeto.brandid.response.data.BIDFieldErrorResponse;

public class BIDSubscribeResponse extends BIDFieldErrorResponse{
    @SerializedName("accessToken")
    private String accessToken;

    public String getAccessToken(){
        return accessToken;
    }
}
