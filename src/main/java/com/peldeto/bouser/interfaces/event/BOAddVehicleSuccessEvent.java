/*
 * Success event for adding a vehicle: extends AbstractEvent and carries the added UserCarBO, which
 * getCarBO returns as given.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

public class BOAddVehicleSuccessEvent extends AbstractEvent {

    private UserCarBO carBO;

    public BOAddVehicleSuccessEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
