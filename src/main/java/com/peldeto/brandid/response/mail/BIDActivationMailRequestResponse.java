/*
 * Reply type for the activation mail request: inherited field errors and return code, plus a
 * captcha string.
 */
package com.peldeto.brandid.response.mail;

import com.google.gson.annotations.SerializedName;
import com.peldeto.brandid.response.data.BIDFieldErrorResponse;

public class BIDActivationMailRequestResponse extends BIDFieldErrorResponse {
    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }
}
