package com.peldeto.mmx.authentication.brandid.manager.token.event;

/**
 * @see IBIDTokenManager#checkCurrentToken()
 */
public class BIDTokenValidEvent {

}
