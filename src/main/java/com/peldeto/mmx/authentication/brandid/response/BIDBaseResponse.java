package com.peldeto.mmx.authentication.brandid.response;

import com.google.gson.annotations.SerializedName;

/**
 * Toutes les réponses Brand-ID héritent de cette classe
 */
public class BIDBaseResponse {
    /**
     * Raw code from the server; every Brand-ID response inherits it, and it stays null when the
     * body lacks it.
     */
    @SerializedName("returnCode")
    private String returnCode;

    public String getReturnCode() {
        return returnCode;
    }
}
