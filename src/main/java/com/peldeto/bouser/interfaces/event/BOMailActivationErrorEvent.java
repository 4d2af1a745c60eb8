package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

import java.util.List;

/**
 * Event to notify user that the command has failed and to give him the feedback to fulfill again the form.
 */
public class BOMailActivationErrorEvent extends AbstractErrorEvent {
    /**
     * Same values as the create-user codes, so one handler can read both.
     */
    public static final int ERROR_CAPTCHA = 9000;
    public static final int ERROR_FIELDS = 9002;
    public static final int ERROR_EMAIL_INVALID = 9003;

    /**
     * Null until setErrorFields is called.
     */
    private List<Integer> errorFields;

    private String userEmail;

    public BOMailActivationErrorEvent(String email) {
        super();
        userEmail = email;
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
