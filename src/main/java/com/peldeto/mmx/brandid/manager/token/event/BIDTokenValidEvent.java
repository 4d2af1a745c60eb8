package com.peldeto.mmx.brandid.manager.token.event;

/**
 * Event send when the token is valid.
 */
public class BIDTokenValidEvent {
    // no field: used on post for UI to be aware of this success
}
