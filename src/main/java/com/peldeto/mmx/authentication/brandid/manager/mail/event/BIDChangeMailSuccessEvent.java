/*
 * Marker event with no data, signalling that an email change succeeded.
 */
package com.peldeto.mmx.authentication.brandid.manager.mail.event;

public class BIDChangeMailSuccessEvent {

    public BIDChangeMailSuccessEvent() { }
}
