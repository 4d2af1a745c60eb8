/*
 * Empty signal that the user's token is invalid; it carries no data.
 */
package com.peldeto.profile.interfaces.event;

public class UserTokenInvalidEvent {
    public UserTokenInvalidEvent () {
    }
}
