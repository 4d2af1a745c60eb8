/*
 * Gson request body holding the login ticket and site code, serialized under the field names
 * ticket and site_code; both values are fixed at construction and exposed through getters.
 */
package com.peldeto.carprotocol.bta.rest.post;

import com.google.gson.annotations.SerializedName;

public class BaseBodyPost {

    private String ticket;
    @SerializedName("site_code")
    private String siteCode;

    public BaseBodyPost(String ticket, String siteCode) {
        this.ticket = ticket;
        this.siteCode = siteCode;
    }

    public String getTicket() {
        return ticket;
    }

    public String getSiteCode() {
        return siteCode;
    }
}
