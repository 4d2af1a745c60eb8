/*
 * Successful removal of a performed maintenance entry for the given vin, with optional warning
 * codes.
 */
package com.peldeto.profile.interfaces.event;

public class UserRemoveMaintenancePerformedSuccessEvent extends AbstractEvent{

	private String vin;

	public UserRemoveMaintenancePerformedSuccessEvent(String vin) {
		this.vin = vin;
	}

	public String getVin() {
		return vin;
	}
}
