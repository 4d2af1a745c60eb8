package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * Failed creation of an icident report
 * 
 *
 */
public class BOCreateIncidentErrorEvent extends AbstractErrorEvent {



}
