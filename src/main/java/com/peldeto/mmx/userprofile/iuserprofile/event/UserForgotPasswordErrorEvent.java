package com.peldeto.mmx.userprofile.iuserprofile.event;

import java.util.List;

/**
 * Uses the same 9000, 9002 and 9003 values as the other form errors.
 */
public class UserForgotPasswordErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_CAPTCHA = 9000;
    public static final int ERROR_EMAIL_INVALID = 9003;
    /** Erreur au niveau des champs du formulaire. **/
    public static final int ERROR_FIELDS = 9002;

    private String userEmail;
    /**
     * Per-field codes, kept apart from the inherited errorCodes list.
     */
    private List<Integer> errorFields;

    public UserForgotPasswordErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }


    public String getUserEmail() {
        return userEmail;
    }

    /** En cas d'erreur sur le formulaire, récupère les champs qui ont des codes erreurs dessus.
     */
    public List<Integer> getErrorFields() {
        return errorFields;
    }

    public void setErrorFields(List<Integer> errorFields) {
        this.errorFields = errorFields;
    }
}
