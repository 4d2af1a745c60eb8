/*
 * Login outcome for an account that is not activated, carrying only optional warning codes.
 */
package com.peldeto.profile.interfaces.event;

public class UserLoginNotActivatedEvent extends AbstractEvent {
    public UserLoginNotActivatedEvent() {
    }
}
