/*
 * Failure to add a car, carrying the UserCarBO that was being added and an error code, which the
 * constructor stores through setErrorCode.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;

public class UserCarAddedErrorEvent extends AbstractErrorEvent {

	public static final int ERROR_CODE_ALREADY_EXISTS = 104;
	/**
	 * Holds 106, the same value as AbstractErrorEvent.ERROR_VEHICLE_DS.
	 */
	public static final int ERROR_CODE_VEHICLE_DS = 106;

	private final UserCarBO userCarBO;

	public UserCarAddedErrorEvent(UserCarBO userCarBO, int errorCode) {
		this.userCarBO = userCarBO;
		setErrorCode(errorCode);
	}

	public UserCarBO getUserCarBO() {
		return userCarBO;
	}

}
