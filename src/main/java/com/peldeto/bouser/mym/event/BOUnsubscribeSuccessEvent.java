/*
 * Success event carrying a user email, set only by the constructor and read through getUserEmail.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractEvent;

public class BOUnsubscribeSuccessEvent extends AbstractEvent{

    private String userEmail;

    public BOUnsubscribeSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

}
