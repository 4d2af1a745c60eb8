package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * Something happened while deleting the ordered vehicle
 * 
 *
 */
public class BODeleteOrderVehicleErrorEvent extends AbstractErrorEvent {

}
