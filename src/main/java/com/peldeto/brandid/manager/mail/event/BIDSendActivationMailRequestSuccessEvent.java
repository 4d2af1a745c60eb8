/*
 * Empty marker event whose type alone signals a successful activation mail request.
 */
package com.peldeto.brandid.manager.mail.event;

public class BIDSendActivationMailRequestSuccessEvent {
}
