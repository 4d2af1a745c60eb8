/*
 * Carries the result of a successful authorization: two token strings and the user's email. Only
 * the email can be replaced after construction.
 */
package com.peldeto.bouser.interfaces.event;

/**
 * Event to notify user that the login has been authorized.
 */
public class BOAuthorizeSuccessEvent {
    private String token;
    private String accessToken;
    private String userEmail;

    /**
     * Arguments come in the order accessToken, token, email, not in field order, so swapping the
     * first two silently mixes the tokens.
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
