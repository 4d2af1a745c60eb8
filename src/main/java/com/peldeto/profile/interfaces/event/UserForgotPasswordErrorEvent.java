/*
 * Failure of a forgotten-password request for a user email. Its constants reuse the values 9000,
 * 9002 and 9003 from UserCreateErrorEvent, and errorFields is a list kept apart from the inherited
 * errorCodes.
 */
package com.peldeto.profile.interfaces.event;

import java.util.List;

public class UserForgotPasswordErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_CAPTCHA = 9000;
    public static final int ERROR_FIELDS = 9002;
    public static final int ERROR_EMAIL_INVALID = 9003;

    private String userEmail;
    private List<Integer> errorFields;

    public UserForgotPasswordErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    public List<Integer> getErrorFields(){
        return this.errorFields;
    }

    public void setErrorFields(List<Integer>errorFields){
        this.errorFields = errorFields;
    }

}
