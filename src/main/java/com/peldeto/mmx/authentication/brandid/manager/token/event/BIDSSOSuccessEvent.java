package com.peldeto.mmx.authentication.brandid.manager.token.event;

/**
 * @see IBIDTokenManager#singleSignOn(String, String)
 */
public class BIDSSOSuccessEvent {

}
