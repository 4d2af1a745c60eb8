/*
 * Error event for mail activation that carries the email and an errorFields list. Its three
 * constants repeat the values of the same-named ones in BOForgotPasswordErrorEvent.
 */
package com.peldeto.mmx.user.iuser.event;

import java.util.List;

/**
 * Event sent when an error occurs while calling API to activate the mail
 */

public class BOMailActivationErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_CAPTCHA = 9000;
    public static final int ERROR_FIELDS = 9002;
    public static final int ERROR_EMAIL_INVALID = 9003;

    private String userEmail;
    /**
     * Null until setErrorFields is called, because the constructor sets only the email.
     */
    private List<Integer> errorFields;

    public BOMailActivationErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public List<Integer> getErrorFields() {
        return errorFields;
    }

    public void setErrorFields(List<Integer> errorFields) {
        this.errorFields = errorFields;
    }
}
