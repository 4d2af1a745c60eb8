package com.peldeto.carprotocol.smartapps.bluetooth.message;

/**
 * Immutable acknowledgment value for trip data, fixed when the object is built.
 */
public class TripDataAcknowledgmentMessage extends Message {

    /**
     * Short on 16 bits : Acknowledgment
     */
    private final short acknowledgment;

    /**
     * @return Short on 16 bits : Acknowledgment
     */
    public final short getValue() {
        return acknowledgment;
    }

    /**
     * @param acknowledgmentValue Short on 16 bits : Acknowledgment
     */
    public TripDataAcknowledgmentMessage(short acknowledgmentValue) {
        this.acknowledgment = acknowledgmentValue;
    }

}
