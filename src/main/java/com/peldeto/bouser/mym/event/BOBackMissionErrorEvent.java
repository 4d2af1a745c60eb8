package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Remove mission Failure
 * 
 *
 */
public class BOBackMissionErrorEvent extends AbstractErrorEvent {

}
