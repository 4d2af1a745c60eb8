/*
 * Reply type for account creation: per-field errors and the return code come from the parents,
 * plus a captcha string read from JSON.
 */
package com.peldeto.brandid.response.account;

import com.google.gson.annotations.SerializedName;
import com.peldeto.brandid.response.data.BIDFieldErrorResponse;

public class BIDAccountResponse extends BIDFieldErrorResponse{
    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }
}
