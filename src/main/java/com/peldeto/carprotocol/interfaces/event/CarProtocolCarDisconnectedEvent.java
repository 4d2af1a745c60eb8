package com.peldeto.carprotocol.interfaces.event;

/**
 * Event raised when a car disconnects
 */
public class CarProtocolCarDisconnectedEvent {

    /**
     * The car that disconnected, or null when not known.
     */
    private final String carID;

    public CarProtocolCarDisconnectedEvent() {
        this(null);
    }

    public CarProtocolCarDisconnectedEvent(String carID) {
        this.carID = carID;
    }

    public String getCarID() {
        return carID;
    }
}
