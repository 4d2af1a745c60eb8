package com.peldeto.brandid.manager.password.event;

/**
 * Event
 */
public class BIDChangePasswordSuccessEvent {
}
