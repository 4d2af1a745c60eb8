package com.peldeto.profile.interfaces.event;

/**
 * Check mission error event
 *
 *
 */
public class UserCheckMissionErrorEvent extends AbstractErrorEvent {
}
