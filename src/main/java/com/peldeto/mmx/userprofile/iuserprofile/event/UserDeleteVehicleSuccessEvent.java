/*
 * Success event for deleting a vehicle, carrying the deleted UserCarBO.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

public class UserDeleteVehicleSuccessEvent {

    private UserCarBO carBO;
    /**
     * Passed through unchanged from the constructor; any action on it is up to the receiver.
     */
    private boolean deleteCarData;

    public UserDeleteVehicleSuccessEvent(UserCarBO carBO, boolean deleteCarData) {
        this.carBO = carBO;
        this.deleteCarData = deleteCarData;
    }

    public UserCarBO getCarBO() {
        return this.carBO;
    }

    public boolean isDeleteCarData() {
        return deleteCarData;
    }
}
