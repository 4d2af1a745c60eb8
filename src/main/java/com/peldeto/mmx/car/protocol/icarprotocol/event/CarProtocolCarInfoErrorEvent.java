/*
 * Error event tied to one car id; it adds the id to the code and label it inherits.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * CarInfo error event
 */
public class CarProtocolCarInfoErrorEvent extends BaseErrorEvent {

    private String carID;

    public CarProtocolCarInfoErrorEvent(String carID) {
        this.carID = carID;
    }

    public String getCarID() {
        return carID;
    }
}
