/*
 * Error event for a profile update that keeps the UserBO it was built with and a list of field
 * error codes, which stays null until setErrors is called.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

import java.util.List;

/**
 * Event to notify user that the command has failed and to give him the feedback to fulfill again the form.
 */
public class BOUpdateUserProfileErrorEvent extends AbstractErrorEvent {

    /**
     * Field codes 70–73; isErrorFields tests the inherited errorCode against these four.
     */
    public static final int ERROR_BIRTHDAY = 71;
    public static final int ERROR_PHONE = 72;
    public static final int ERROR_MOBILE = 73;
    public static final int ERROR_CIVILITY = 70;

    private List<Integer> errors;

    private UserBO userBO;

    public BOUpdateUserProfileErrorEvent(UserBO uBO) {
        super();
        userBO = uBO;
    }

    public List<Integer> getErrors() {
        return errors;
    }

    public void setErrors(List<Integer> errors) {
        this.errors = errors;
    }

    public UserBO getUserBO() {
        return userBO;
    }

    /**
     * Checks only errorCode, not the errors list. For example, errorCode 72 gives true and 74
     * gives false, even if the errors list holds 71.
     */
    public boolean isErrorFields() {
        return ERROR_CIVILITY == errorCode || ERROR_BIRTHDAY == errorCode || ERROR_PHONE == errorCode || ERROR_MOBILE == errorCode;
    }
}
