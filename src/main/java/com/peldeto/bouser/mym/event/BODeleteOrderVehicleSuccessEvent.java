/*
 * Signals that an ordered vehicle was deleted and carries a list of UserVehicle entries.
 */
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

	private List<UserVehicle> userVehicles;
	
	/**
	 * Keeps the list reference as given, without copying, so later changes to that list show
	 * through the getter.
	 */
	public BODeleteOrderVehicleSuccessEvent(final List<UserVehicle> userVehicles) {
		this.userVehicles = userVehicles;
	}

	public List<UserVehicle> getUserVehicles() {
		return userVehicles;
	}

	public void setUserVehicles(List<UserVehicle> userVehicles) {
		this.userVehicles = userVehicles;
	}

}
