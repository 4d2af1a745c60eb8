/*
 * A plain object, not an Intent, that carries the UserCarBO of a vehicle that was added
 * successfully.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

public class BOUserAddVehicleSuccessEvent {
    private UserCarBO carBO;

    public BOUserAddVehicleSuccessEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
