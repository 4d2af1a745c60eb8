/*
 * Authorization response holding only the return code and an accessToken string; it carries no
 * field errors.
 */
package com.peldeto.mmx.brandid.response.token;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.brandid.response.BIDBaseResponse;

public class BIDAuthorizeResponse extends BIDBaseResponse {

    @SerializedName("accessToken")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

}
