/*
 * Gson-mapped result of sso in BIDTokenService, reading accessToken, session and token alongside
 * the inherited return code; unlike BIDAuthenticateResponse it carries no field errors.
 */
package com.peldeto.mmx.authentication.brandid.response.token;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

/**
 * Réponse à {@link com.peldeto.mmx.authentication.brandid.service.BIDTokenService#sso(String, BIDGenericCallback)}
 */
public class BIDSSOResponse extends BIDBaseResponse {

    /**
     * Each of these strings stays null when the JSON lacks the member, so callers check returnCode
     * first.
     */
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
