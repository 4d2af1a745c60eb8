/*
 * Success event for a vehicle-info lookup that carries the resulting UserCarBO. Unlike the
 * matching error event, it holds no separate VIN.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

public class BOGetVehicleInfoSuccessEvent extends AbstractEvent {

    private UserCarBO carBO;

    public BOGetVehicleInfoSuccessEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
