/*
 * Reply type for the SSO token call: accessToken, session and token strings beside the inherited
 * return code. It has no field-error list, unlike the authenticate reply that carries the same
 * three values.
 */
package com.peldeto.brandid.response.token;

import com.google.gson.annotations.SerializedName;
import com.peldeto.brandid.response.BIDBaseResponse;

public class BIDSSOResponse extends BIDBaseResponse {

    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("session")
    private String session;
    @SerializedName("token")
    private String token;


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
