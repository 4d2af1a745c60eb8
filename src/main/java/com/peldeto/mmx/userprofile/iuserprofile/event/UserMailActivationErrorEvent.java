package com.peldeto.mmx.userprofile.iuserprofile.event;

import java.util.List;

/**
 * Uses the same code values as the create and forgot-password errors.
 */
public class UserMailActivationErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_CAPTCHA = 9000;
    public static final int ERROR_EMAIL_INVALID = 9003;
    /** Erreur au niveau des champs du formulaire. **/
    public static final int ERROR_FIELDS = 9002;

    private String userEmail;
    /**
     * Not the same as the inherited errorCodes list.
     */
    private List<Integer> errorFields;

    public UserMailActivationErrorEvent(String userEmail) {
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
