package com.peldeto.mmx.brandid.manager.token.event;

/**
 * Event send on authenticate success.
 */
public class BIDAuthenticateSuccessEvent {
    // no field: used on post for UI to be aware of this success
}
