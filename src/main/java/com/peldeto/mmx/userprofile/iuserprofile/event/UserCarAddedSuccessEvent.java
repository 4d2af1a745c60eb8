/*
 * Success event for adding a car; because it extends AbstractEvent, it can carry warning codes
 * besides the added UserCarBO.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

public class UserCarAddedSuccessEvent extends AbstractEvent {

    private UserCarBO userCarBO;

    public UserCarAddedSuccessEvent(UserCarBO userCarBO) {
        this.userCarBO = userCarBO;
    }

    public UserCarBO getUserCarBO() {
        return userCarBO;
    }
}
