/*
 * Subscription response: inherited field errors plus an accessToken read from the JSON body.
 */
package com.peldeto.mmx.brandid.response.token;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.brandid.response.data.BIDFieldErrorResponse;

public class BIDSubscribeResponse extends BIDFieldErrorResponse {

    @SerializedName("accessToken")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

}
