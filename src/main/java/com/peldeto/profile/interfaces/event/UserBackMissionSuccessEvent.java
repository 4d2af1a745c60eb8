package com.peldeto.profile.interfaces.event;

/**
 * Mission back (leave) success event
 *
 *
 */
public class UserBackMissionSuccessEvent extends AbstractErrorEvent {


}
