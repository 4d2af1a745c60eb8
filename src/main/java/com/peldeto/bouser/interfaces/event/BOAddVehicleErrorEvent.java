/*
 * Error event for adding a vehicle: extends AbstractErrorEvent and keeps the UserCarBO that
 * failed, which getCarBO returns as stored.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOAddVehicleErrorEvent extends AbstractErrorEvent {

    private UserCarBO carBO;

    public BOAddVehicleErrorEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
