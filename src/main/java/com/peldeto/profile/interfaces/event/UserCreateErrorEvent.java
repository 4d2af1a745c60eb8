/*
 * Failure to create an account for a user email. Besides the inherited errorCode and errorCodes,
 * it keeps its own errors list and two field flags, all filled through setters after construction.
 * Each predicate compares errorCode with one constant.
 */
package com.peldeto.profile.interfaces.event;

import java.util.List;

public class UserCreateErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_CAPTCHA = 9000;
    public static final int ERROR_FIELDS = 9002;
    public static final int ERROR_ACCOUNT_EXISTS = 9001;
    public static final int ERROR_ACCOUNT_EXISTS_NEED_ACTIVATION = 9011;
    public static final int ERROR_ACCOUNT_EXISTS_ACTIVATED = 9012;
    public static final int ERROR_EMAIL_INVALID = 9003;
    public static final int ERROR_PASSWORD_INVALID = 9004;
    public static final int ERROR_SESSION_NOT_FOUND = 9005;

    private String userEmail;
    /**
     * Kept separate from the inherited errorCodes list; setting one does not change the other.
     */
    private List<Integer> errors;
    /**
     * Both flags start false and change only through their setters, independently of errorCode.
     */
    private boolean isEmailInvalid = false;
    private boolean isPasswordInvalid = false;

    public UserCreateErrorEvent(String userEmail) {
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

    public boolean isEmailInvalid() {
        return isEmailInvalid;
    }

    public void setIsEmailInvalid(boolean emailInvalid) {
        isEmailInvalid = emailInvalid;
    }

    public boolean isPasswordInvalid() {
        return isPasswordInvalid;
    }

    public void setIsPasswordInvalid(boolean passwordInvalid) {
        isPasswordInvalid = passwordInvalid;
    }

    /**
     * Example: after setErrorCode(9000) this returns true, while isInvalidFieldsError and
     * isAccountAlreadyExists return false.
     */
    public boolean isCaptchaInvalidError() {
        return ERROR_CAPTCHA == this.errorCode;
    }

    public boolean isInvalidFieldsError() {
        return ERROR_FIELDS == this.errorCode;
    }

    public boolean isAccountAlreadyExists() {
        return ERROR_ACCOUNT_EXISTS == this.errorCode;
    }
}
