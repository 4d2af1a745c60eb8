package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Validation of the assistance despathcing failed
 * 
 */
public class BOAssistanceKeepTrackErrorEvent extends AbstractErrorEvent {

}
