/*
 * Immutable record of one deletion: the car's vin, the two bounds of the deleted range and the
 * protocol, all strings set once by the constructor.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The invalid trips recorded between beforeDate and afterDate were deleted from the head unit.
 */
public class InvalidTripDeletedEvent {

    private final String vin;
    /**
     * The dates are kept as the strings given; nothing here parses them or checks that one comes
     * before the other.
     */
    private final String beforeDate;
    private final String afterDate;
    private final String protocol;

    public InvalidTripDeletedEvent(String vin, String beforeDate, String afterDate, String protocol) {
        this.vin = vin;
        this.beforeDate = beforeDate;
        this.afterDate = afterDate;
        this.protocol = protocol;
    }

    public String getVin() {
        return vin;
    }

    public String getBeforeDate() {
        return beforeDate;
    }

    public String getAfterDate() {
        return afterDate;
    }

    public String getProtocol() {
        return protocol;
    }

    @Override
    public String toString() {
        // Prints all four fields in constructor order, each as it is.
        return "InvalidTripDeletedEvent{" + "vin=" + vin + ", " + "beforeDate=" + beforeDate + ", " + "afterDate=" + afterDate + ", " + "protocol=" + protocol + "}";
    }
}
