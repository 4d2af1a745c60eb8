package com.peldeto.mmx.brandid.manager.token.event;

/**
 * Event send when there is no token to synchronize.
 */
public class BIDNoTokenToSynchronizeEvent {
    // no field: used on post for UI to be aware of this event
}
