/*
 * Wraps the UserCarBO of a successful car information request; it does not extend AbstractEvent,
 * so it carries no warning codes.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;

public class CarInfoSuccessEvent {

	private final UserCarBO userCarBO;

    public CarInfoSuccessEvent(UserCarBO userCarBO) {
		this.userCarBO = userCarBO;
	}

	public UserCarBO getUserCarBO() {
		return userCarBO;
	}
}
