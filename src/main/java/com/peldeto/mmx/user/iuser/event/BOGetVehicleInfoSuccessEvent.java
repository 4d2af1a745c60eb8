package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Event sent when the API is successful while getting vehicle information
 */

public class BOGetVehicleInfoSuccessEvent extends AbstractEvent {
    private UserCarBO carBO;

    /**
     * Holds the vehicle information that was fetched.
     */
    public BOGetVehicleInfoSuccessEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
