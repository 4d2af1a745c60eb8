package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

/**
 * Event to notify user that the profile has been loaded and give him back the data.
 */
public class BOGetUserProfileSuccessEvent extends AbstractEvent {

    private UserBO userBO;

    /**
     * Carries the loaded profile, which may be null if the caller passes null.
     */
    public BOGetUserProfileSuccessEvent(UserBO uBO) {
        this.userBO = uBO;
    }

    public UserBO getUserBO() {
        return userBO;
    }
}
