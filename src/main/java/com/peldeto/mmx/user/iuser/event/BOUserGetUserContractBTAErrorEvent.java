/*
 * Error event for a BTA contract lookup, keyed by user email and VIN. It sorts the inherited
 * errorCode into two groups: 134 means there is no contract, and 131 to 133 mean a secure code is
 * needed, invalid or expired.
 */
package com.peldeto.mmx.user.iuser.event;

/**
 * User contract error BTA Event
 */
public class BOUserGetUserContractBTAErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_NO_CONTRACT = 134;

    public static final int ERROR_CODE_SECURE_EXPIRED = 133;

    public static final int ERROR_CODE_SECURE_INVALID = 132;

    public static final int ERROR_CODE_SECURE_NEEDED = 131;
    /**
     * User Email
     */
    private final String userEmail;

    private String vin;

    /**
     * User contract error Event
     *
     * @param userEmail
     *            user email
     * @param vin
     *            car VIN
     */
    public BOUserGetUserContractBTAErrorEvent(String userEmail, String vin) {
        super();
        this.userEmail = userEmail;
        this.vin = vin;

    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Compares the inherited errorCode with 134.
     */
    public boolean isErrorNoContract() {
        return ERROR_NO_CONTRACT == errorCode;
    }

    /**
     * Returns true only for 131, 132 or 133. For example, errorCode 132 gives true here and false
     * from isErrorNoContract.
     */
    public boolean isErrorBTACodeSecure() {
        return (ERROR_CODE_SECURE_NEEDED == errorCode) || (ERROR_CODE_SECURE_INVALID == errorCode)
                || (ERROR_CODE_SECURE_EXPIRED == errorCode);
    }


}
