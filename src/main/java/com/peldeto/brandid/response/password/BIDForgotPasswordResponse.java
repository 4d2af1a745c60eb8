/*
 * Reply type for the forgot-password call: inherited field errors and return code, plus a captcha
 * string.
 */
package com.peldeto.brandid.response.password;

import com.google.gson.annotations.SerializedName;
import com.peldeto.brandid.response.data.BIDFieldErrorResponse;

public class BIDForgotPasswordResponse extends BIDFieldErrorResponse {
    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }
}
