package com.peldeto.mmx.userprofile.iuserprofile.event;

/**
 * The login failed, or the user's data could not be had after it; the error code is the back
 * office's (-1 no network, -999 unexpected).
 */
public class AuthenticationFailedEvent extends AbstractErrorEvent {

    public AuthenticationFailedEvent(int errorCode, String errorLabel) {
        this.errorCode = errorCode;
        this.errorLabel = errorLabel;
    }
}
