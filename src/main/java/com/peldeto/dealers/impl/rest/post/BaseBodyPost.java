/*
 * Carries the ticket and site code common to request bodies; Gson serializes both fields, writing
 * siteCode under the JSON key site_code, and subclasses add their own payload fields.
 */
package com.peldeto.dealers.impl.rest.post;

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
