package com.peldeto.location.strategy.event;

/**
 * No destination event for location
 */
public class LocalisationNoDestinationEvent {
	
	/**
	 * Carries no data; the event type alone signals that no destination exists.
	 */
	public LocalisationNoDestinationEvent() {
		// do nothing
	}
}
