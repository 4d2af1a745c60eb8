/*
 * Empty event posted when an activation-mail request returns status OK.
 */
package com.peldeto.mmx.brandid.manager.mail.event;

public class BIDSendActivationMailRequestSuccessEvent {
}
