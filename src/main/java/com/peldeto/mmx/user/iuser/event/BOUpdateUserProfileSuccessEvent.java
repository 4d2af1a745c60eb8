package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * Update user profile event
 */
public class BOUpdateUserProfileSuccessEvent extends AbstractEvent {
    /**
     * Holds the profile returned by a successful update; the reference is stored as given and may
     * be null.
     */
    private UserBO userBO;

    /**
     * Constructor.
     * 
     * @param userBO
     *            user BO
     */
    public BOUpdateUserProfileSuccessEvent(UserBO userBO) {
        super();
        this.userBO = userBO;
    }

    public UserBO getUserBO() {
        return userBO;
    }
}
