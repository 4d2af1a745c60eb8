/*
 * Marker event with no data, posted after a password change returns OK.
 */
package com.peldeto.mmx.authentication.brandid.manager.password.event;

public class BIDChangePasswordSuccessEvent {

    public BIDChangePasswordSuccessEvent() { }
}
