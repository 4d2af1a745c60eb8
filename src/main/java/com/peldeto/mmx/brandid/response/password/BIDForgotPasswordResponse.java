/*
 * Response to a forgotten-password request: inherited field errors plus the captcha member of the
 * JSON body.
 */
package com.peldeto.mmx.brandid.response.password;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.brandid.response.data.BIDFieldErrorResponse;

public class BIDForgotPasswordResponse extends BIDFieldErrorResponse {

    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }

}
