/*
 * The result of a successful contract lookup: user email, VIN and a list of UserContractBO. It has
 * the same fields and constructor order as BOUserGetUserContractBTASuccessEvent, but it is a
 * separate type.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserContractBO;

import java.util.List;

/**
 * User get contract event
 */
public class BOUserGetUserContractSuccessEvent {
    private List<UserContractBO> contractBOs;

    private String userEmail;

    private String vin;

    public BOUserGetUserContractSuccessEvent(String userEmail, String vin, List<UserContractBO> contractBOs) {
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
