/*
 * Gson-mapped result of forgotPassword in BIDPasswordService, holding the inherited return code
 * and field errors together with a captcha string read from the response.
 */
package com.peldeto.mmx.authentication.brandid.response.password;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldErrorResponse;

/**
 * Réponse à {@link com.peldeto.mmx.authentication.brandid.service.BIDPasswordService#forgotPassword(String, BIDGenericCallback)}
 */
public class BIDForgotPasswordResponse extends BIDFieldErrorResponse {

    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }

}
