/*
 * Gson-mapped result of the activation mail request in BIDMailService: return code and field
 * errors inherited, plus a captcha string.
 */
package com.peldeto.mmx.authentication.brandid.response.mail;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldErrorResponse;

/**
 * Réponse au service d'activation de compte
 */
public class BIDActivationMailRequestResponse extends BIDFieldErrorResponse {

    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }

}
