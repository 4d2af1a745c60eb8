/*
 * Event carrying one TripBO for a car id. The car id is fixed when the event is built, while the
 * trip can be swapped through setTrip.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

public class CarProtocolNewTripEvent {

    private String carID;
    private TripBO trip;

    public CarProtocolNewTripEvent(String carID, TripBO trip) {
        this.carID = carID;
        this.trip = trip;
    }

    public String getCarID() {
        return carID;
    }

    public TripBO getTrip() {
        return trip;
    }

    public void setTrip(TripBO trip) {
        this.trip = trip;
    }
}
