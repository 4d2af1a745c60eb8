package com.peldeto.bouser.interfaces.event;

/**
 * The user signed in: the access token the back office calls need, and the update token (null when
 * none is given).
 */
public class BOLoginSuccessEvent {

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
