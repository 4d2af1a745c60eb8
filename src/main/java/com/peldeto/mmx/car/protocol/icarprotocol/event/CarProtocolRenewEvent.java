/*
 * Collects two maps from car id to vin: one for cars that need a connection and one for cars that
 * need a token. Adding the same car id again replaces its vin. The getters return the live maps
 * rather than copies.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

import java.util.HashMap;

/**
 * Renew event for car connection
 */
public class CarProtocolRenewEvent {

    private HashMap<String, String> carNeedConnectionList;
    private HashMap<String, String> carNeedTokenList;

    public CarProtocolRenewEvent() {
        carNeedConnectionList = new HashMap<>();
        carNeedTokenList = new HashMap<>();
    }

    public void addCarNeedConnection(String carID, String vin) {
        carNeedConnectionList.put(carID, vin);
    }

    public void addCarNeedToken(String carID, String vin) {
        carNeedTokenList.put(carID, vin);
    }

    public HashMap<String, String> getCarNeedConnectionList() {
        return carNeedConnectionList;
    }

    public HashMap<String, String> getCarNeedTokenList() {
        return carNeedTokenList;
    }
}
