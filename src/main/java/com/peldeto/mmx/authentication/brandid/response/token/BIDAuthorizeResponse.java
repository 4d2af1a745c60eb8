/*
 * Gson-mapped result of authorize in BIDTokenService: the inherited return code and an
 * accessToken, with no field errors, session or token.
 */
package com.peldeto.mmx.authentication.brandid.response.token;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

/**
 * Réponse à {@link com.peldeto.mmx.authentication.brandid.service.BIDTokenService#authorize(String, BIDGenericCallback)}
 */
public class BIDAuthorizeResponse extends BIDBaseResponse {
    @SerializedName("accessToken")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
