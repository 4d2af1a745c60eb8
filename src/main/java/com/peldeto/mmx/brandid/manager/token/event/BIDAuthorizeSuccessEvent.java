package com.peldeto.mmx.brandid.manager.token.event;

/**
 * Event send on authorize success.
 */
public class BIDAuthorizeSuccessEvent {
    // no field: used on post for UI to be aware of this success
}
