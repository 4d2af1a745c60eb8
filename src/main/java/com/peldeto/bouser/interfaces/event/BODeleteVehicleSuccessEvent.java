/*
 * Success event for deleting a vehicle: extends AbstractEvent and carries the UserCarBO that was
 * deleted, which getCarBO returns as stored.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

public class BODeleteVehicleSuccessEvent extends AbstractEvent {

    private UserCarBO carBO;

    public BODeleteVehicleSuccessEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
