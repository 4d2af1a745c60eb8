package com.peldeto.carprotocol.interfaces.event;

/**
 * Event that holds the number of imported trips
 */
public class CarProtocolTripsImportedEvent {
    /**
     * Number of imported trips, fixed once the event is built.
     */
    private final int count;

    public CarProtocolTripsImportedEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
