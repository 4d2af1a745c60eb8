/*
 * Gson-mapped result of subscribe in BIDTokenService: the inherited return code and field errors
 * plus an accessToken, but no session or token.
 */
package com.peldeto.mmx.authentication.brandid.response.token;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldErrorResponse;

/**
 * Réponse à {@link com.peldeto.mmx.authentication.brandid.service.BIDTokenService#subscribe(String, BIDGenericCallback)}
 */
public class BIDSubscribeResponse extends BIDFieldErrorResponse {

    @SerializedName("accessToken")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
