package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Contract confirmation failed
 * 
 *
 */
public class BOContracConfirmationErrorEvent extends AbstractErrorEvent {



}
