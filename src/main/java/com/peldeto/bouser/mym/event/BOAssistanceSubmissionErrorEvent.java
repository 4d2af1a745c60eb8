package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Assistance submission webservice error
 * 
 */
public class BOAssistanceSubmissionErrorEvent extends AbstractErrorEvent {

}
