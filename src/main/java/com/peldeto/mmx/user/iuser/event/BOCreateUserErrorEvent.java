/*
 * Error event for account creation that keeps the user's email and its own errors list beside the
 * inherited errorCode and errorCodes. The public 9000-range constants are values that callers
 * compare against getErrorCode, since this class has no helper that checks them.
 */
package com.peldeto.mmx.user.iuser.event;

import java.util.List;

/**
 * Event sent when an error occurs while calling API to create an account
 */

public class BOCreateUserErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_CAPTCHA = 9000;
    public static final int ERROR_ACCOUNT_EXISTS = 9001;
    public static final int ERROR_ACCOUNT_EXISTS_NEED_ACTIVATION = 9011;
    public static final int ERROR_ACCOUNT_EXISTS_ACTIVATED = 9012;
    public static final int ERROR_FIELDS = 9002;
    public static final int ERROR_EMAIL_INVALID = 9003;
    public static final int ERROR_PASSWORD_INVALID = 9004;
    public static final int ERROR_SESSION_NOT_FOUND = 9005;

    private String userEmail;
    /**
     * Separate from the inherited errorCodes list, and null until setErrors is called, because the
     * constructor sets only the email.
     */
    private List<Integer> errors;

    public BOCreateUserErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public List<Integer> getErrors() {
        return errors;
    }

    public void setErrors(List<Integer> errors) {
        this.errors = errors;
    }
}
