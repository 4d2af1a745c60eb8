/*
 * Has the same accessToken, session and token members as the authenticate response. It extends the
 * base class directly, so it exposes no field errors.
 */
package com.peldeto.mmx.brandid.response.token;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.brandid.response.BIDBaseResponse;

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
