package com.peldeto.mmx.authentication.brandid.manager.token.event;

/**
 * @see IBIDTokenManager#authorize()
 */
public class BIDAuthorizeSuccessEvent {

}
