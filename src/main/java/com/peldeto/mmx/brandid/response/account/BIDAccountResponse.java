/*
 * Account response carrying inherited field errors plus a captcha string read from the JSON
 * captcha member.
 */
package com.peldeto.mmx.brandid.response.account;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.brandid.response.data.BIDFieldErrorResponse;

public class BIDAccountResponse extends BIDFieldErrorResponse {

    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }

}
