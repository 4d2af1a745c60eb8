/*
 * Base request body that holds the ticket and site code every subclass sends; subclasses add their
 * own payload field beside them.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;

public class BaseBodyPost {

    private String ticket;
    /**
     * Gson writes this field under the key site_code instead of siteCode.
     */
    @SerializedName("site_code")
    private String siteCode;

    public BaseBodyPost(String ticket, String siteCode) {
        this.ticket = ticket;
        this.siteCode = siteCode;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }
}
