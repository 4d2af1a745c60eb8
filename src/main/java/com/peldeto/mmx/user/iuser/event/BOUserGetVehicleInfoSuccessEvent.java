/*
 * A plain object, not an Intent, that carries the UserCarBO returned by a successful vehicle-info
 * request.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Vehicle Info Event
 */
public class BOUserGetVehicleInfoSuccessEvent {
    private UserCarBO carBO;

    public BOUserGetVehicleInfoSuccessEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
