package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when the API is successful to check the token
 */
public class BOCheckTokenSuccessEvent {
}
