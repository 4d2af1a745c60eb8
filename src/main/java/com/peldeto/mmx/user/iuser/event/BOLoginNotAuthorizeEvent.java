package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when trying to access a protected api with no active user and no offline user
 */

public class BOLoginNotAuthorizeEvent extends AbstractEvent {

}
