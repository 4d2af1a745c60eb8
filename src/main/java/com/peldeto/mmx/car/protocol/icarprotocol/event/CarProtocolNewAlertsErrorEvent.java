package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * Error event for one car id, carrying the code and label inherited from BaseErrorEvent.
 */
public class CarProtocolNewAlertsErrorEvent extends BaseErrorEvent {
    private String carID;

    public CarProtocolNewAlertsErrorEvent(String carID) {
        this.carID = carID;
    }

    public String getCarID() {
        return carID;
    }
}
