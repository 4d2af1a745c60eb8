/*
 * Failure to delete a vehicle, holding the UserCarBO that was to be removed along with the
 * inherited error details.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;

public class UserDeleteVehicleErrorEvent extends AbstractErrorEvent {

	private UserCarBO carBO;

	public UserDeleteVehicleErrorEvent(UserCarBO carBO) {
		this.carBO = carBO;
	}

	public UserCarBO getCarBO() {
		return this.carBO;
	}

}
