/*
 * Event carrying only the vin string given to its constructor.
 */
package com.peldeto.mmx.location.ilocation.event;

public class LocalisationLastPositionErrorEvent {
	private String vin;

	public String getVin() {
		return vin;
	}

	public LocalisationLastPositionErrorEvent(final String vin) {
		super();
		this.vin = vin;
	}
}
