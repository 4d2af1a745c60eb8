/*
 * Gson-mapped result of createSocialAccount in BIDSocialService: the inherited return code and the
 * accountId of the account the call created.
 */
package com.peldeto.mmx.authentication.brandid.response.social;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

/**
 * Réponse au service de création du compte social
 */
public class BIDCreateSocialAccountResponse extends BIDBaseResponse {
    @SerializedName("accountId")
    private String accountId;

    public String getAccountId() {
        return accountId;
    }
}
