package com.peldeto.dealers.interfaces.event;

import com.peldeto.mmx.dealers.idealers.bo.PlaceBO;

import java.util.List;

/**
 * Event posted when a list of dealer is found by the service. Contains {@link PlaceBO}s and not {@link com.peldeto.dealers.interfaces.bo.DealerBO}s, since
 * this event is posted only if there is more than one dealers around the provided address/location
 */
public class PlacesFoundEvent
{
    private final List<PlaceBO> places;

    public PlacesFoundEvent(List<PlaceBO> places)
    {
        // The list is kept by reference, so later changes by the caller show through getPlaces.
        this.places = places;
    }

    public List<PlaceBO> getPlaces()
    {
        return places;
    }
}
