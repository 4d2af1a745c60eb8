/*
 * Error event for a contract load through BTA, keyed by email and VIN. Its inherited errorCode is
 * sorted into cases by the two predicates below.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

/**
 * Event to notify user that the contract load has failed because of BTA feature.
 */
public class BOGetUserContractBTAErrorEvent extends AbstractErrorEvent {

    /**
     * Codes 131–135 are compared with errorCode. Only 134 means no contract; the other four feed
     * isErrorBTACodeSecure.
     */
    public static final int ERROR_CODE_SECURE_NEEDED = 131;
    public static final int ERROR_CODE_SECURE_INVALID = 132;
    public static final int ERROR_CODE_SECURE_EXPIRED = 133;
    public static final int ERROR_NO_CONTRACT = 134;
    public static final int ERROR_BTA_SERVICE = 135;

    private final String userEmail;
    private String vin;

    public BOGetUserContractBTAErrorEvent(String email, String vin) {
        super();
        this.userEmail = email;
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
     * True for 131, 132, 133 and also 135. For example, errorCode 135 gives true here and false
     * from isErrorNoContract, while 134 gives the opposite.
     */
    public boolean isErrorBTACodeSecure() {
        return (ERROR_CODE_SECURE_NEEDED == errorCode ||
                ERROR_CODE_SECURE_INVALID == errorCode ||
                ERROR_CODE_SECURE_EXPIRED == errorCode ||
                ERROR_BTA_SERVICE == errorCode);
    }

}
