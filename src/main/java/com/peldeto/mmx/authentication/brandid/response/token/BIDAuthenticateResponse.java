/*
 * Gson-mapped result of authenticate in BIDTokenService: the inherited return code and field
 * errors, plus accessToken, session and token strings; any of these stays null when its JSON
 * member is absent.
 */
package com.peldeto.mmx.authentication.brandid.response.token;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldErrorResponse;

/**
 * Réponse à {@link com.peldeto.mmx.authentication.brandid.service.BIDTokenService#authenticate(String, BIDGenericCallback)}
 */
public class BIDAuthenticateResponse extends BIDFieldErrorResponse {

    /**
     * Holds the same three strings as BIDSSOResponse; only this class also carries field errors,
     * since it extends BIDFieldErrorResponse.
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
