package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * The user's dealers could not be read from the back office.
 */
public class BOReloadUserDealerErrorEvent extends AbstractErrorEvent {

    private final String userEmail;

    public BOReloadUserDealerErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
