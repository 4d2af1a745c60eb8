package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when an error occurs while calling API to get contracts
 */

public class BOGetUserContractErrorEvent extends AbstractErrorEvent {

    private final String userEmail;
    private String vin;

    /**
     * Only the vin can change after construction; the email is final.
     */
    public BOGetUserContractErrorEvent(String userEmail, String vin) {
        this.userEmail = userEmail;
        this.vin = vin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
