package com.peldeto.mmx.userprofile.iuserprofile.event;

/**
 * Errors from the BTA contract request, which can also require secure identification.
 */
public class UserContractBTAErrorEvent extends AbstractErrorEvent {

    /**
     * Codes d'erreur liés à l'identification sécurisée : identification requise, invalide ou expirée.
     */
    public static final int ERROR_CODE_SECURE_NEEDED = 131;
    public static final int ERROR_CODE_SECURE_INVALID= 132;
    public static final int ERROR_CODE_SECURE_EXPIRED = 133;


    /**
     * Erreur renvoyée lorsqu'il n'existe pas de contrat associé au véhicule.
     */
    public static final int ERROR_NO_CONTRACT = 134;
    /**
     * Checked by isErrorCodeSecure alongside the secure codes, though it is not one of them.
     */
    public static final int ERROR_BTA_SERVICE = 135;

    private String userEmail;
    private String vin;

    public UserContractBTAErrorEvent(String userEmail, String vin) {
        this.userEmail = userEmail;
        this.vin = vin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    /**
     * Indique si l'erreur concerne un code de secure de la connexion BTA.
     */
    public boolean isErrorCodeSecure() {
        // True for 131, 132, 133 and also 135; 134 (no contract) returns false.
        return  ERROR_CODE_SECURE_NEEDED == errorCode ||
                ERROR_CODE_SECURE_INVALID == errorCode ||
                ERROR_CODE_SECURE_EXPIRED == errorCode ||
                ERROR_BTA_SERVICE == errorCode;
    }

    public String getVin() {
        return vin;
    }
}
