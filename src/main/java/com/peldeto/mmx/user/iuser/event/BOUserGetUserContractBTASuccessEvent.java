/*
 * The result of a successful BTA contract lookup: the user's email, the car's VIN and the
 * UserContractBO list that was found. Each getter returns the reference it was given, so the list
 * is shared with whoever built the event.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserContractBO;

import java.util.List;

/**
 * User get contract event BTA
 */
public class BOUserGetUserContractBTASuccessEvent {
    private List<UserContractBO> contractBOs;

    private String userEmail;

    private String vin;

    /**
     * The arguments come in the order email, VIN, list, which is not the order in which they are
     * assigned.
     */
    public BOUserGetUserContractBTASuccessEvent(String userEmail, String vin, List<UserContractBO> contractBOs) {
        super();
        this.userEmail = userEmail;
        this.contractBOs = contractBOs;
        this.vin = vin;

    }

    public List<UserContractBO> getContractBOs() {
        return contractBOs;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getVin() {
        return vin;
    }

}
