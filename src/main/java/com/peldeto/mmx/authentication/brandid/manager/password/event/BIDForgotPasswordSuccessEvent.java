/*
 * Marker event with no data, posted when a forgot-password request returns OK.
 */
package com.peldeto.mmx.authentication.brandid.manager.password.event;

public class BIDForgotPasswordSuccessEvent {

    public BIDForgotPasswordSuccessEvent() { }

}
