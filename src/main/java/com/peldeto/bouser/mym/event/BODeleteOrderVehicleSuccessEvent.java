package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

import java.util.List;

/**
 * The ordered vehicle was successfully deleted
 * 
 *
 */
public class BODeleteOrderVehicleSuccessEvent extends AbstractEvent {

	/**
	 * The getter and setter names say CarExtraBO, yet both act on this UserVehicle list.
	 */
	private List<UserVehicle> userVehicles;
	
	/**
	 * The list reference is kept, not copied, so later changes to it show through this event.
	 */
	public BODeleteOrderVehicleSuccessEvent(final List<UserVehicle> userVehicles) {
		this.userVehicles = userVehicles;
	}

	public List<UserVehicle> getUserCarExtraBO() {
		return userVehicles;
	}

	public void setUserCarExtraBO(List<UserVehicle> userVehicles) {
		this.userVehicles = userVehicles;
	}

}
