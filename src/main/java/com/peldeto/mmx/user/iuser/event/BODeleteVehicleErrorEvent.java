package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Event sent when an error occurs while calling API to delete a vehicle
 */

public class BODeleteVehicleErrorEvent extends AbstractErrorEvent {
    /**
     * Code specific to vehicle deletion, separate from the shared codes in AbstractErrorEvent.
     */
    public static final int ERROR_NOT_FOUND = 103;

    private UserCarBO carBO;

    public BODeleteVehicleErrorEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
