package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Event sent when an error occurs while calling API to add a vehicle
 */

public class BOAddVehicleErrorEvent extends AbstractErrorEvent {

    private UserCarBO carBO;

    /**
     * The car passed in is kept so a listener can tell which vehicle the failed add was for.
     */
    public BOAddVehicleErrorEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
