package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The trips of the head unit recorded since lastTripDate are invalid and are about to be deleted.
 */
public class InvalidTripToDeleteEvent {

    private final String vin;
    private final String lastTripDate;
    private final String protocol;

    public InvalidTripToDeleteEvent(String vin, String lastTripDate, String protocol) {
        this.vin = vin;
        this.lastTripDate = lastTripDate;
        this.protocol = protocol;
    }

    public String getVin() {
        return vin;
    }

    public String getLastTripDate() {
        return lastTripDate;
    }

    public String getProtocol() {
        return protocol;
    }

    @Override
    public String toString() {
        return "InvalidTripToDeleteEvent{" + "vin=" + vin + ", " + "lastTripDate=" + lastTripDate + ", " + "protocol=" + protocol + "}";
    }
}
