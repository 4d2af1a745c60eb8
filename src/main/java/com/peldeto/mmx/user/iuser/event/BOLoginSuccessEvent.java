package com.peldeto.mmx.user.iuser.event;

/**
 * The back office accepted the login; the user's tokens, the update token null when it gave none.
 */
public class BOLoginSuccessEvent extends AbstractEvent {

    private final String accessToken;
    private final String updateToken;

    public BOLoginSuccessEvent(String accessToken, String updateToken) {
        this.accessToken = accessToken;
        this.updateToken = updateToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUpdateToken() {
        return updateToken;
    }
}
