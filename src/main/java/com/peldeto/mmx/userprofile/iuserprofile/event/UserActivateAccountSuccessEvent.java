/*
 * Success event for account activation, carrying only the user's email set in the constructor.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserActivateAccountSuccessEvent {


    private String userEmail;

    public UserActivateAccountSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }


    public String getUserEmail() {
        return userEmail;
    }



}
