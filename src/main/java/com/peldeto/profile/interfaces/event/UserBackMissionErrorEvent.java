package com.peldeto.profile.interfaces.event;

/**
 * Mission back (leave) error event
 *
 *
 */
public class UserBackMissionErrorEvent extends AbstractErrorEvent {
}
