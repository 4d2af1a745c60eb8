package com.peldeto.mmx.brandid.manager.token.event;

/**
 * Event send on SSO success.
 */
public class BIDSSOSuccessEvent {
    // no field: used on post for UI to be aware of this success
}
