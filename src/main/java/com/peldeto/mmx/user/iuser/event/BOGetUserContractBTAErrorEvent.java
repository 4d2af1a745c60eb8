/*
 * Error event for the BTA contract request, keyed by email and VIN. Two helpers classify the
 * inherited errorCode: isErrorNoContract matches only 134, and isErrorBTACodeSecure matches 131,
 * 132, 133 and also 135.
 */
package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when an error occurs while calling API to get BTA contracts
 */

public class BOGetUserContractBTAErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_CODE_SECURE_NEEDED = 131;
    public static final int ERROR_CODE_SECURE_INVALID = 132;
    public static final int ERROR_CODE_SECURE_EXPIRED = 133;
    public static final int ERROR_NO_CONTRACT = 134;
    public static final int ERROR_BTA_SERVICE = 135;
    private final String userEmail;
    private String vin;

    public BOGetUserContractBTAErrorEvent(String userEmail, String vin) {
        this.userEmail = userEmail;
        this.vin = vin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getVin() {
        return vin;
    }

    public boolean isErrorNoContract() {
        return ERROR_NO_CONTRACT == errorCode;
    }

    /**
     * ERROR_BTA_SERVICE counts here as well, so 135 returns true. By contrast, 134 returns false
     * here and true from isErrorNoContract.
     */
    public boolean isErrorBTACodeSecure() {
        return ERROR_CODE_SECURE_NEEDED == errorCode
                || ERROR_CODE_SECURE_INVALID == errorCode
                || ERROR_CODE_SECURE_EXPIRED == errorCode
                || ERROR_BTA_SERVICE == errorCode;
    }
}
