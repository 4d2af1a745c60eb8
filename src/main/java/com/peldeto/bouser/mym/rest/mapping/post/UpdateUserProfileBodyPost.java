/*
 * Builds the body for updating the user's profile: the ticket and site code with the profile
 * object nested under "profile". Unlike the BaseBodyPost subclasses, it declares these fields
 * itself.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;
import com.peldeto.bouser.mym.rest.mapping.UserInfo;

public class UpdateUserProfileBodyPost {

    private String ticket;
    @SerializedName("site_code")
    private String codeSite;
    /**
     * The profile is set only by the constructor and has no getter or setter here.
     */
    @SerializedName("profile")
    private UserInfo.Profile user;

    public UpdateUserProfileBodyPost(String ticket, String codeSite, UserInfo.Profile user) {
        this.ticket = ticket;
        this.codeSite = codeSite;
        this.user = user;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getCodeSite() {
        return codeSite;
    }

    public void setCodeSite(String codeSite) {
        this.codeSite = codeSite;
    }
}
