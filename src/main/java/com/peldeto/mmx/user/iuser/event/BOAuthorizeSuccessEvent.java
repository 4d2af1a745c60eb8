/*
 * Carries the two tokens and the email from a successful authorization. It extends nothing, so it
 * has no warning codes, and only the email can change after construction.
 */
package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when the API is successful while authorize a user
 */

public class BOAuthorizeSuccessEvent {

    private String accessToken;
    private String token;
    private String userEmail;

    /**
     * Argument order is accessToken then token, although the body assigns them the other way
     * round; each still lands in its own field.
     */
    public BOAuthorizeSuccessEvent(String accessToken, String token, String userEmail) {
        this.token = token;
        this.accessToken = accessToken;
        this.userEmail = userEmail;
    }

    public String getToken() {
        return token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
