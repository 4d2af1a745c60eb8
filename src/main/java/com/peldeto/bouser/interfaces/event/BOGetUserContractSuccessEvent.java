package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

import java.util.List;

/**
 * Event to notify user that the contracts have been loaded and to give him back the data.
 */
public class BOGetUserContractSuccessEvent extends AbstractEvent {

    /**
     * Stored as given, so the list may be null, unlike the vehicle list event.
     */
    private List<UserContractBO> contractBOs;
    private String userEmail;
    private String vin;

    /**
     * Email and VIN tie the contracts to the request that asked for them.
     */
    public BOGetUserContractSuccessEvent(String email, String vin, List<UserContractBO> contractBOs) {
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
