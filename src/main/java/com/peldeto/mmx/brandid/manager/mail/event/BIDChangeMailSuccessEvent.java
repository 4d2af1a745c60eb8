package com.peldeto.mmx.brandid.manager.mail.event;

/**
 * On success for change mail request.
 */
public class BIDChangeMailSuccessEvent {
}
