/*
 * Empty marker event whose type alone signals a successful mail change.
 */
package com.peldeto.brandid.manager.mail.event;

public class BIDChangeMailSuccessEvent {
}
