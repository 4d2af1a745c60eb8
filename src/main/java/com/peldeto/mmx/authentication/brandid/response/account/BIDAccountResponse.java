/*
 * Gson-mapped result of the create and validate account calls in BIDAccountService: return code
 * and field errors inherited, plus a captcha string.
 */
package com.peldeto.mmx.authentication.brandid.response.account;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldErrorResponse;

/**
 * Réponse au service de création de compte
 */
public class BIDAccountResponse extends BIDFieldErrorResponse {

    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }

}
