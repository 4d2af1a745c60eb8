package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * User Error add Vehicle Event
 */
public class BOUserAddVehicleErrorEvent extends AbstractErrorEvent {
    /**
     * Car BO
     */
    private UserCarBO carBO;

    /**
     * User Error add Vehicle Event
     *
     * @param carBO
     *            BO which caused error
     */
    public BOUserAddVehicleErrorEvent(UserCarBO carBO) {
        super();
        // The car is stored as given; the error code and details come from the error event base
        // class.
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
