package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * Event sent when the API is successful while creating an account
 */

public class BOCreateUserSuccessEvent {

    private UserBO userBO;

    /**
     * The UserBO of the newly created account.
     */
    public BOCreateUserSuccessEvent(UserBO userBO) {
        this.userBO = userBO;
    }

    public UserBO getUserBO() {
        return userBO;
    }
}
