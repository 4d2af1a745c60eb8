package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Event sent when the API is successful while adding a vehicle
 */

public class BOAddVehicleSuccessEvent extends AbstractEvent {
    private UserCarBO carBO;

    /**
     * The car passed in is kept as the vehicle the successful add refers to.
     */
    public BOAddVehicleSuccessEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
