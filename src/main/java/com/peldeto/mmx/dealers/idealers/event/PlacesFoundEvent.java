/*
 * Event carrying a PlaceBO list; the reference passed in is stored and returned as is.
 */
package com.peldeto.mmx.dealers.idealers.event;

import com.peldeto.mmx.dealers.idealers.bo.PlaceBO;

import java.util.List;

public class PlacesFoundEvent {
	private final List<PlaceBO> places;

	public PlacesFoundEvent(List<PlaceBO> places) {
		super();
		this.places = places;
	}

	public List<PlaceBO> getPlaces() {
		return places;
	}
}
