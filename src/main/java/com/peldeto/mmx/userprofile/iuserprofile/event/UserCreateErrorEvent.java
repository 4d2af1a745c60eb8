/*
 * Failure event for account creation. The inherited errorCode drives the three isXxx checks, while
 * the errors list and the two invalid flags are separate state that the sender fills through
 * setters. Nothing here derives one from the other, so a sender must set each one it wants
 * receivers to see.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import java.util.List;

public class UserCreateErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_CAPTCHA = 9000;
    public static final int ERROR_FIELDS = 9002;
    /**
     * Only this code, 9001, is reported by isAccountAlreadyExists; 9011 and 9012 have no helper
     * and must be compared with getErrorCode directly.
     */
    public static final int ERROR_ACCOUNT_EXISTS = 9001;
    /** Le compte existe déjà mais n'a pas encore été activé. **/
    public static final int ERROR_ACCOUNT_EXISTS_NEED_ACTIVATION = 9011;
    /** Le compte existe déjà et est activé. **/
    public static final int ERROR_ACCOUNT_EXISTS_ACTIVATED = 9012;
    public static final int ERROR_EMAIL_INVALID = 9003;
    public static final int ERROR_PASSWORD_INVALID = 9004;
    public static final int ERROR_SESSION_NOT_FOUND = 9005;

    private String userEmail;
    /**
     * Distinct from the inherited errorCodes list; setErrors and setErrorCodes write different
     * fields.
     */
    private List<Integer> errors;

    /**
     * Both flags start false and change only through their setters, never from errorCode.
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

    public void setIsEmailInvalid(boolean isEmailInvalid) {
        this.isEmailInvalid = isEmailInvalid;
    }

    public boolean isPasswordInvalid() {
        return isPasswordInvalid;
    }

    public void setIsPasswordInvalid(boolean isPasswordInvalid) {
        this.isPasswordInvalid = isPasswordInvalid;
    }

    public boolean isCaptchaInvalidError() {
        return ERROR_CAPTCHA == errorCode;
    }

    public boolean isInvalidFieldsError() {
        return ERROR_FIELDS == errorCode;
    }

    public boolean isAccountAlreadyExists() {
        return ERROR_ACCOUNT_EXISTS == errorCode;
    }
}
