package com.peldeto.profile.interfaces.event;

/**
 * Signing in failed (or the user's data could not be read after it): the back office's error code
 * and what failed.
 */
public class AuthenticationFailedEvent {

    private final int errorCode;
    private final String message;

    public AuthenticationFailedEvent(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
