/*
 * Failure event for deleting a vehicle, carrying the UserCarBO that the deletion concerned plus
 * the inherited error fields.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

public class UserDeleteVehicleErrorEvent extends AbstractErrorEvent {


    private UserCarBO carBO;

    public UserDeleteVehicleErrorEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    public UserCarBO getCarBO() {
        return carBO;
    }
}
