/*
 * Error event for deleting a vehicle: extends AbstractErrorEvent and keeps the UserCarBO that
 * could not be deleted, which getCarBO exposes.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BODeleteVehicleErrorEvent extends AbstractErrorEvent {

    private UserCarBO carBO;

    public BODeleteVehicleErrorEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
