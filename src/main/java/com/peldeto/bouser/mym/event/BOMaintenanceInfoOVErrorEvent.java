package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Error management for the MaintenanceInfoOV call
 * 
 *
 */
public class BOMaintenanceInfoOVErrorEvent extends AbstractErrorEvent {

}
