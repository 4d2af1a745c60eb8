/*
 * Success event carrying the list of UserCarUINBO results together with the vin they belong to;
 * both are set in the constructor and have no setters.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.user.iuser.bo.UserCarUINBO;

import java.util.List;

public class CarUinsSuccessEvent {

    private List<UserCarUINBO> userCarUINBO;
    private String vin;

    public CarUinsSuccessEvent(List<UserCarUINBO> userCarUINBO, String vin) {
        this.userCarUINBO = userCarUINBO;
        this.vin = vin;
    }

    public List<UserCarUINBO> getUserCarUINBO() {
        return userCarUINBO;
    }

    public String getVin() {
        return vin;
    }
}
