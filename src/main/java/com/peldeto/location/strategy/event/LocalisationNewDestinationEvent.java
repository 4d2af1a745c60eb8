/*
 * Event payload carrying the destination LocationBO that LocationStrategyService posts after a new
 * trip, when a destination is found.
 */
package com.peldeto.location.strategy.event;

import com.peldeto.location.interfaces.bo.LocationBO;

/**
 * New destination event for location
 */
public class LocalisationNewDestinationEvent {
	
	private final LocationBO locationData;
	
	public LocalisationNewDestinationEvent(LocationBO data) {
		this.locationData = data;
	}
	
	public LocationBO getLocationData() {
		return this.locationData;
	}
}
