/*
 * Failure to remove a performed maintenance entry for the vin given at construction.
 */
package com.peldeto.profile.interfaces.event;

public class UserRemoveMaintenancePerformedErrorEvent extends AbstractErrorEvent {

	private String vin;

	public UserRemoveMaintenancePerformedErrorEvent(String vin) {
		this.vin = vin;
	}

	public String getVin() {
		return vin;
	}
}
