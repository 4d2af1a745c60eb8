/*
 * Error event naming the car id for a failed trip position request, together with the inherited
 * code and label.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * Trip position error event
 */
public class ProtocolCarTripPositionErrorEvent extends BaseErrorEvent {

    private String carID;

    public ProtocolCarTripPositionErrorEvent(String carID) {
        this.carID = carID;
    }

    public String getCarID() {
        return carID;
    }
}
