/*
 * Success event for account creation that holds the UserBO; it does not extend AbstractEvent.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserBO;

public class BOCreateUserSuccessEvent {

    private UserBO userBO;

    public BOCreateUserSuccessEvent(UserBO uBO) {
        this.userBO = uBO;
    }

    public UserBO getUserBO() {
        return userBO;
    }
}
