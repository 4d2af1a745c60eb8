package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Validation of the offer removal call
 * 
 */
public class BOBackMissionSuccessEvent  extends AbstractErrorEvent {


}
