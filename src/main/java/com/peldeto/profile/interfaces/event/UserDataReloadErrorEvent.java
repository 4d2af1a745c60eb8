/*
 * Failure to reload user data, with the error code fixed at construction.
 */
package com.peldeto.profile.interfaces.event;

public class UserDataReloadErrorEvent extends AbstractErrorEvent {

    public UserDataReloadErrorEvent(int errorCode) {
        this.errorCode = errorCode;
    }
}
