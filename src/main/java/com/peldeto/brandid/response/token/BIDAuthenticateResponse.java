/*
 * Reply type for the authenticate token call. It carries accessToken, token and session strings
 * next to the inherited field errors and return code, and each getter returns the parsed value,
 * null when the JSON omits it.
 */
package com.peldeto.brandid.response.token;

import com.google.gson.annotations.SerializedName;
import com.peldeto.brandid.response.data.BIDFieldErrorResponse;

public class BIDAuthenticateResponse extends BIDFieldErrorResponse {
    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("token")
    private String token;
    @SerializedName("session")
    private String session;

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getSession() {
        return session;
    }
}
