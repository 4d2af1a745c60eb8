package com.peldeto.mmx.brandid.manager.token.event;

/**
 * Event send on subscribe success.
 */
public class BIDSubscribeSuccessEvent {
    // no field: used on post for UI to be aware of this success
}
