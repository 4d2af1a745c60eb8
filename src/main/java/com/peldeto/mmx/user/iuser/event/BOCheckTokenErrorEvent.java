package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when an error occurs while calling API to check the token
 */
public class BOCheckTokenErrorEvent extends AbstractErrorEvent {

}
