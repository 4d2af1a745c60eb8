/*
 * Success event for account creation, carrying only the new user's email.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserCreateSuccessEvent{

    private String userEmail;

    public UserCreateSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }


    public String getUserEmail() {
        return userEmail;
    }


}
