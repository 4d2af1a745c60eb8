/*
 * Successful reload of user data; it holds only optional warning codes.
 */
package com.peldeto.profile.interfaces.event;

public class UserDataReloadSuccessEvent extends AbstractEvent {

    public UserDataReloadSuccessEvent() {
    }
}
