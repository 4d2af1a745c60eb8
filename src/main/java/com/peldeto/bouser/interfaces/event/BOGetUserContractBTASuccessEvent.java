package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

import java.util.List;

/**
 * Event to notify user that the contracts have been loaded through BTA and to give him back the data.
 */
public class BOGetUserContractBTASuccessEvent extends AbstractEvent {

    /**
     * The list is stored as given, so it may be null or shared with the caller.
     */
    private List<UserContractBO> contractBOs;
    private String userEmail;
    private String vin;

    /**
     * Email and VIN identify which request the contracts answer.
     */
    public BOGetUserContractBTASuccessEvent(String email, String vin, List<UserContractBO> contractBOs) {
        this.userEmail = email;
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
