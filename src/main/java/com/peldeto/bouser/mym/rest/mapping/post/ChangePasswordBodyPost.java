/*
 * Request body for changing a password; it adds the new password to the ticket and site code
 * passed up to the base body.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;

/**
 * Change password body: the new password.
 */
public class ChangePasswordBodyPost extends BaseBodyPost {

    /**
     * Gson writes this field under the JSON key new_password, not under its Java name.
     */
    @SerializedName("new_password")
    private final String newPassword;

    public ChangePasswordBodyPost(String ticket, String siteCode, String newPassword) {
        super(ticket, siteCode);
        this.newPassword = newPassword;
    }
}
