package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * User get profile event
 */
public class BOUserGetUserProfileSuccessEvent {
    /**
     * Profile loaded on success; stored as given.
     */
    private UserBO userBO;

    /**
     * Constructor.
     * 
     * @param userBO
     *            user BO
     */
    public BOUserGetUserProfileSuccessEvent(UserBO userBO) {
        super();
        this.userBO = userBO;
    }

    public UserBO getUserBO() {
        return userBO;
    }
}
