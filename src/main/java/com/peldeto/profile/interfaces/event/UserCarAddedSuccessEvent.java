/*
 * Success outcome of adding a car, holding the UserCarBO given at construction plus any warning
 * codes set afterwards through AbstractEvent.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;

public class UserCarAddedSuccessEvent extends AbstractEvent{
    private UserCarBO userCarBO;

    public UserCarAddedSuccessEvent(UserCarBO carBO) {
        this.userCarBO = carBO;
    }

    public UserCarBO getUserCarBO(){
        return this.userCarBO;
    }

}
