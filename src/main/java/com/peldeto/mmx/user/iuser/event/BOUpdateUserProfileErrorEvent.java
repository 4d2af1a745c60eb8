/*
 * Error event for a profile update that holds the UserBO passed in, an errors list, and the
 * inherited errorCode that isErrorFields checks.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserBO;

import java.util.List;

/**
 * Event sent when an error occurs while calling API to change the user's profile
 */

public class BOUpdateUserProfileErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_CIVILITY = 70;
    public static final int ERROR_BIRTHDAY = 71;
    public static final int ERROR_PHONE = 72;
    public static final int ERROR_MOBILE = 73;
    private UserBO userBO;

    /**
     * Separate from the inherited errorCodes list, and null until setErrors is called.
     */
    private List<Integer> errors;

    public BOUpdateUserProfileErrorEvent(UserBO userBO) {
        this.userBO = userBO;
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
     * Reads only errorCode and ignores the errors list, returning true for 70 through 73. For
     * example, 72 returns true, while 74 or the inherited 500 return false.
     */
    public boolean isErrorFields() {
        return ERROR_CIVILITY == errorCode
                || ERROR_BIRTHDAY == errorCode
                || ERROR_PHONE == errorCode
                || ERROR_MOBILE == errorCode;
    }
}
