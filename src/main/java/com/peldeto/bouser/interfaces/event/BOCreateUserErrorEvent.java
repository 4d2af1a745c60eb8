/*
 * Error event for account creation: keeps the email that was used and a list of integer error
 * codes taken from the constants below.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

import java.util.List;

/**
 * Event to notify user that the creation has failed and to give him the feedback to fulfill again the form.
 */
public class BOCreateUserErrorEvent extends AbstractErrorEvent {
    /**
     * These codes are expected in the errors list. ERROR_ACCOUNT_EXISTS (9001) sits out of numeric
     * order among them, and 9011 and 9012 split the existing-account case by activation state.
     */
    public static final int ERROR_CAPTCHA = 9000;
    public static final int ERROR_FIELDS = 9002;
    public static final int ERROR_EMAIL_INVALID = 9003;
    public static final int ERROR_PASSWORD_INVALID = 9004;
    public static final int ERROR_SESSION_NOT_FOUND = 9005;
    public static final int ERROR_ACCOUNT_EXISTS = 9001;
    public static final int ERROR_ACCOUNT_EXISTS_NEED_ACTIVATION = 9011;
    public static final int ERROR_ACCOUNT_EXISTS_ACTIVATED = 9012;

    /**
     * Stays null until setErrors is called, so readers must check for null before walking the
     * codes.
     */
    private List<Integer> errors;

    private String userEmail;

    public BOCreateUserErrorEvent(String email) {
        super();
        userEmail = email;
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
