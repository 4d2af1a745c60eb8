/*
 * Error event for the GetLevVehicle call; it adds no state.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BOGetLevVehicleErrorEvent extends AbstractErrorEvent {

}
