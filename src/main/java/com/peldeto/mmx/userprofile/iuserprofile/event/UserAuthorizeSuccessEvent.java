/*
 * Success event for user authorization, carrying only the email of the user it concerns.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserAuthorizeSuccessEvent {

    private String userEmail;

    public UserAuthorizeSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }


    public String getUserEmail() {
        return userEmail;
    }
}
