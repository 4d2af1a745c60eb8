package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;

/**
 * Body that activates a contract (BTA) with the secure code the user received.
 */
public class UpdateContractsBodyPost extends BaseBodyPost {

    @SerializedName("secure_code")
    private final String secureCode;

    public UpdateContractsBodyPost(String ticket, String siteCode, String secureCode) {
        super(ticket, siteCode);
        this.secureCode = secureCode;
    }
}
