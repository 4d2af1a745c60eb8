/*
 * Success of a BTA contract request, holding the user email and vin given at construction plus
 * optional warning codes.
 */
package com.peldeto.profile.interfaces.event;

public class UserContractBTASuccessEvent extends AbstractEvent {

	private String userEmail;
	private String vin;

	public UserContractBTASuccessEvent(String userEmail, String vin) {
		this.userEmail = userEmail;
		this.vin = vin;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getVin() {
		return vin;
	}
}
