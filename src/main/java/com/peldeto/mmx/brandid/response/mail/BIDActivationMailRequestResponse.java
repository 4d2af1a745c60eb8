/*
 * Response to an activation mail request: inherited field errors plus the captcha member of the
 * JSON body.
 */
package com.peldeto.mmx.brandid.response.mail;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.brandid.response.data.BIDFieldErrorResponse;

public class BIDActivationMailRequestResponse extends BIDFieldErrorResponse {

    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }

}
