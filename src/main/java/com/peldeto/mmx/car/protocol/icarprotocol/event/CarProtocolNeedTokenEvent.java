package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * The car easy apps service has no token for this head unit: the app is to fetch one for it.
 */
public class CarProtocolNeedTokenEvent {

    private final String uin;
    private final String vin;

    public CarProtocolNeedTokenEvent(String uin, String vin) {
        this.uin = uin;
        this.vin = vin;
    }

    public String getUin() {
        return uin;
    }

    public String getVin() {
        return vin;
    }

    @Override
    public String toString() {
        return "CarProtocolNeedTokenEvent{" + "uin=" + uin + ", " + "vin=" + vin + "}";
    }
}
