/*
 * Failure event for account activation. It adds two activation codes that are checked against the
 * inherited errorCode.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import java.util.List;

public class UserActivateAccountErrorEvent extends AbstractErrorEvent {
    public static final int ERROR_ACCOUNT_ALREADY_ACTIVATED = 9050;
    public static final int ERROR_ACCOUNT_INVALID = 9051;

    private String userEmail;
    /**
     * Separate from the inherited errorCodes list, and setErrors leaves errorCode untouched, so
     * the two checks below never look at this list.
     */
    private List<Integer> errors;

    public UserActivateAccountErrorEvent(String userEmail) {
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

    public boolean isAccountAlreadyActivated() {
        return ERROR_ACCOUNT_ALREADY_ACTIVATED == errorCode;
    }

    public boolean isAccountInvalid() {
        return ERROR_ACCOUNT_INVALID == errorCode;
    }
}
