/*
 * Failure event for user authorization, tagged with the user's email and the inherited error code
 * and label.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserAuthorizeErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    public UserAuthorizeErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }


    public String getUserEmail() {
        return userEmail;
    }
}
