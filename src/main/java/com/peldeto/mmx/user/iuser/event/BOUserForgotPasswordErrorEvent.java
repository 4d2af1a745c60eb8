/*
 * Error event for a forgot-password request. It keeps the email the request used and an optional
 * list of integer field codes that failed.
 */
package com.peldeto.mmx.user.iuser.event;

import java.util.List;

/**
 * User Error Forgot Password Event
 */
public class BOUserForgotPasswordErrorEvent extends AbstractErrorEvent {

    /**
     * The same three code values are also declared in BOUserMailActivationErrorEvent.
     */
    public static final int ERROR_FIELDS = 9002;
    public static final int ERROR_EMAIL_INVALID = 9003;
    public static final int ERROR_CAPTCHA = 9000;

    /**
     * User Email
     */
    private String userEmail;

    /**
     * User Error Forgot Password Event
     *
     * @param userEmail
     *            user email
     */
    public BOUserForgotPasswordErrorEvent(String userEmail) {
        super();
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    /**
     * This list is null until setErrorFields is called, and the same list reference is handed back
     * to the caller.
     */
    private List<Integer> errorFields;

    public List<Integer> getErrorFields() {
        return errorFields;
    }

    public void setErrorFields(List<Integer> errorFields) {
        this.errorFields = errorFields;
    }
}
