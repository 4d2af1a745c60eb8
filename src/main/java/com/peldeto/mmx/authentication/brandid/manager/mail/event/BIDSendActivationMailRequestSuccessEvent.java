/*
 * Marker event with no data, signalling a successful activation-mail request.
 */
package com.peldeto.mmx.authentication.brandid.manager.mail.event;

public class BIDSendActivationMailRequestSuccessEvent {

    public BIDSendActivationMailRequestSuccessEvent() { }

}
