package com.peldeto.carprotocol.interfaces.event;

/**
 * A car has finished recording a trip
 * it is possible that the tripDetail isn't available
 */
public class CarProtocolNewTripEvent {

    public String vin;
    public long tripNumber;

    /**
     * tripNumber names a single trip whose detail may not be stored yet when this event is raised.
     */
    public CarProtocolNewTripEvent(String vin, long newTripNumber){
        this.vin = vin;
        this.tripNumber = newTripNumber;
    }

    public String getVin() {
        return vin;
    }

    public long getTripNumber() {
        return tripNumber;
    }
}
