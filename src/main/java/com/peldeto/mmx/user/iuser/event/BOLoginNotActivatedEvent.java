package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when trying to access a protected api with a user in a IS Particulier but not activated in SI
 */

public class BOLoginNotActivatedEvent extends AbstractEvent {

}
