package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * User activate account event
 */
public class BOUserActivateAccountSuccessEvent {

    /**
     * Plain event object rather than an Intent; delivered by reference, not through a broadcast.
     */
    private UserBO userBO;

    /**
     * Constructor.
     * 
     * @param userBO
     *              user BO
     */
    public BOUserActivateAccountSuccessEvent(UserBO userBO) {
        super();
        this.userBO = userBO;
    }

    public UserBO getUserBO() {
        return userBO;
    }
}
