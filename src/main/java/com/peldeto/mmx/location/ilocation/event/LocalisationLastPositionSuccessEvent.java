/*
 * Event carrying a LocationBO, a vin and an integer status, all fixed at construction.
 */
package com.peldeto.mmx.location.ilocation.event;

import com.peldeto.mmx.location.ilocation.bo.LocationBO;

public class LocalisationLastPositionSuccessEvent {
	public static final int STATUS_PARKED = 0;

	private LocationBO locationBO;
	private String vin;
	private int status;

	public LocalisationLastPositionSuccessEvent(final LocationBO locationBO, final String vin, final int status) {
		super();
		this.locationBO = locationBO;
		this.vin = vin;
		this.status = status;
	}

	/**
	 * Delegates to the full constructor with STATUS_PARKED, so events built this way always have
	 * status 0.
	 */
	public LocalisationLastPositionSuccessEvent(final LocationBO locationBO, final String vin) {
		this(locationBO, vin, STATUS_PARKED);
	}

	public LocationBO getLocationBO() {
		return locationBO;
	}

	public String getVin() {
		return vin;
	}

	public int getStatus() {
		return status;
	}
}
