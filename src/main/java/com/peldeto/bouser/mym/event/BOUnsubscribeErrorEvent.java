/*
 * Error event carrying a user email, set once in the constructor with no setter to change it.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BOUnsubscribeErrorEvent extends AbstractErrorEvent{

    private String userEmail;

    public BOUnsubscribeErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }


    public String getUserEmail() {
        return userEmail;
    }



}
