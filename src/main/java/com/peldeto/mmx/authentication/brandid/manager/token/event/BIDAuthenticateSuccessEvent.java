package com.peldeto.mmx.authentication.brandid.manager.token.event;

/**
 * @see IBIDTokenManager#authenticate(String, String)
 */
public class BIDAuthenticateSuccessEvent {

}
