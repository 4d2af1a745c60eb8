package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Check Mission Failure
 * 
 * 
 */
public class BOCheckMissionErrorEvent extends AbstractErrorEvent {

}
