/*
 * Successful reload of the car list for the given user email, with optional warning codes.
 */
package com.peldeto.profile.interfaces.event;

public class UserCarsReloadSuccessEvent extends AbstractEvent {

	private final String userEmail;

	public UserCarsReloadSuccessEvent(String userEMail) {
		this.userEmail = userEMail;
	}

	public String getUserEmail() {
		return userEmail;
	}
}
