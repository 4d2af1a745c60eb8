package com.peldeto.mmx.authentication.brandid.response.social;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldResponse;

/**
 * Réponse au service de vérification des informations liées au compte social
 */
public class BIDCheckSocialIdResponse extends BIDFieldResponse {

    /**
     * Identifier of the account already linked to the social id, alongside the per-field data.
     */
    @SerializedName("accountId")
    private String accountId;

    public String getAccountId() {
        return accountId;
    }
}
