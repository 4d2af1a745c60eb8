/*
 * Immutable event reporting how many trips an import produced, as a count fixed when the event is
 * built.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * The trips were successfully imported
 */
public class CarProtocolTripsImportedEvent {

    private final int count;

    public CarProtocolTripsImportedEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
