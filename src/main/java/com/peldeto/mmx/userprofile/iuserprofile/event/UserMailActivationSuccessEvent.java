/*
 * Success event for a mail activation request, carrying only the user's email.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserMailActivationSuccessEvent {

    private String userEmail;


    public UserMailActivationSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }


    public String getUserEmail() {
        return userEmail;
    }

}
