package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent by BOs when identified as not valid
 */
public class BOTokenInvalidEvent {
}
