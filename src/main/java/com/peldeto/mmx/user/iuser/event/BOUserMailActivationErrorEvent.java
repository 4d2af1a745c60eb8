/*
 * Error event for a mail-activation request. It holds the email that was used and, if set later, a
 * list of integer field codes.
 */
package com.peldeto.mmx.user.iuser.event;

import java.util.List;

/**
 * User Mail Activation Error Event
 */
public class BOUserMailActivationErrorEvent extends AbstractErrorEvent {

    /**
     * These are the same values as the constants in BOUserForgotPasswordErrorEvent.
     */
    public static final int ERROR_FIELDS = 9002;
    public static final int ERROR_EMAIL_INVALID = 9003;
    public static final int ERROR_CAPTCHA = 9000;

    /**
     * User Email
     */
    private String userEmail;

    /**
     * Constructor.
     *
     * @param userEmail
     *            user email
     */
    public BOUserMailActivationErrorEvent(String userEmail) {
        super();
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    /**
     * This list is null until setErrorFields is called, and it is returned without being copied.
     */
    private List<Integer> errorFields;

    public List<Integer> getErrorFields() {
        return errorFields;
    }

    public void setErrorFields(List<Integer> errorFields) {
        this.errorFields = errorFields;
    }
}
