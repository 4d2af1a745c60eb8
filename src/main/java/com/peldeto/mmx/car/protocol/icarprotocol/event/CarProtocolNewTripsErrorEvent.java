/*
 * Error event naming the car id whose trip list failed, together with the inherited code and
 * label.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * Error list of trip list
 */
public class CarProtocolNewTripsErrorEvent extends BaseErrorEvent  {

    private String carID;

    public CarProtocolNewTripsErrorEvent(String carID) {
        this.carID = carID;
    }

    public String getCarID() {
        return carID;
    }
}
