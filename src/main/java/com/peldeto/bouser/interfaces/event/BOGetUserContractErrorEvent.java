/*
 * Error event for a contract load, keyed by the user's email and a VIN.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

/**
 * Event to notify user that contract load has failed.
 */
public class BOGetUserContractErrorEvent extends AbstractErrorEvent {

    /**
     * The email is fixed at construction, while the VIN can be replaced later through setVin.
     */
    private final String userEmail;
    private String vin;

    public BOGetUserContractErrorEvent(String email, String vin) {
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

    public void setVin(String vin) {
        this.vin = vin;
    }

}
