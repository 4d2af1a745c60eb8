/*
 * Successful vehicle deletion, holding the removed UserCarBO and the deleteCarData flag passed at
 * construction; it does not extend AbstractEvent.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;

public class UserDeleteVehicleSuccessEvent {

	private UserCarBO carBO;
	private boolean deleteCarData;

	public UserDeleteVehicleSuccessEvent(UserCarBO carBO, boolean deleteCarData) {
		this.carBO = carBO;
		this.deleteCarData = deleteCarData;
	}

	public UserCarBO getCarBO() {
		return this.carBO;
	}

	public boolean isDeleteCarData(){
		return this.deleteCarData;
	}

}
