package com.peldeto.mmx.brandid.manager.token.event;

/**
 * Event send when the token synchronization is finished.
 */
public class BIDTokenSynchronizationFinishedEvent {
    // no field: used on post for UI to be aware of this success
}
