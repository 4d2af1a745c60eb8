/*
 * Failure event for a contracts request, tagged with the user email and vin.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserContractsErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_NO_CONTRACT = 134;

    private String userEmail;
    private String vin;

    public UserContractsErrorEvent(String userEmail, String vin) {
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
     * True only when the inherited errorCode is 134, the same value as
     * UserContractBTAErrorEvent.ERROR_NO_CONTRACT.
     */
    public boolean isErrorNoContract() {
        return ERROR_NO_CONTRACT == errorCode;
    }
}
