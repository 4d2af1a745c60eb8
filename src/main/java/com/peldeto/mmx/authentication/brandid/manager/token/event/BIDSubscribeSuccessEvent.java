package com.peldeto.mmx.authentication.brandid.manager.token.event;

/**
 * @see IBIDTokenManager#subscribe(List)
 */
public class BIDSubscribeSuccessEvent {

}
