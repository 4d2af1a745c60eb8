/*
 * Success event for the contract request, shaped like the BTA variant with email, VIN and a
 * contracts list. No field has a setter, and a null list is stored as null, so receivers check
 * getContractBOs before iterating.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserContractBO;

import java.util.List;

/**
 * Event sent when the API is successful while getting the contracts
 */

public class BOGetUserContractSuccessEvent extends AbstractEvent {

    private List<UserContractBO> contractBOs;
    private String userEmail;
    private String vin;

    public BOGetUserContractSuccessEvent(String userEmail, String vin, List<UserContractBO> contractBOs) {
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
