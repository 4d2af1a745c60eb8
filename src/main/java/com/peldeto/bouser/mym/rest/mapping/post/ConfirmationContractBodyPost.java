/*
 * Adds a single contract code to the ticket and site code from BaseBodyPost, so that the three
 * values are sent together in one request body.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;

public class ConfirmationContractBodyPost extends BaseBodyPost {

    /**
     * The JSON key is spelled contratCode, so the server sees that name rather than the field
     * name.
     */
    @SerializedName("contratCode")
    private String codeContract;

    public ConfirmationContractBodyPost(String ticket, String siteCode, String codeContract) {
        super(ticket, siteCode);
        this.codeContract = codeContract;
    }

    public String getCodeContract() {
        return codeContract;
    }

    public void setCodeContract(String codeContract) {
        this.codeContract = codeContract;
    }
}
