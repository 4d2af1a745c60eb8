package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Event sent when the API is successful while deleting a vehicle
 */

public class BODeleteVehicleSuccessEvent extends AbstractEvent {
    private UserCarBO carBO;

    /**
     * The car passed in is kept as the vehicle that was deleted.
     */
    public BODeleteVehicleSuccessEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }

}
