/*
 * Success event for a car info request, carrying the resulting UserCarBO in a final field set once
 * at construction.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

public class CarInfoSuccessEvent {

    private final UserCarBO userCarBO;

    public CarInfoSuccessEvent(UserCarBO userCarBO) {
        this.userCarBO = userCarBO;
    }

    public UserCarBO getUserCarBO() {
        return userCarBO;
    }
}
