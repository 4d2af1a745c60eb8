package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * Event sent when the API is successful while getting the user profile
 */

public class BOGetUserProfileSuccessEvent extends AbstractEvent {

    private UserBO userBO;

    /**
     * Holds the profile that was fetched for the user.
     */
    public BOGetUserProfileSuccessEvent(UserBO userBO) {
        this.userBO = userBO;
    }

    public UserBO getUserBO() {
        return userBO;
    }
}
