package com.peldeto.carprotocol.bta.rest.mapping;

import java.util.List;

/**
 * The trips a BTA car made.
 */
public class TripsResponse {

    private List<TripInfo> trips;

    public List<TripInfo> getTrips() {
        return trips;
    }
}
