package com.peldeto.mmx.car.protocol.strategy.event;

import java.util.HashMap;

/**
 * Class to propagate the event to the client when renewing tokens finished.
 */
public class RenewTokensFinishEvent {

    /**
     * Cars (vin, token) that need a connection.
     */
    private HashMap<String, String> carNeedConnectionList;

    /**
     * Cars (vin, token) that need a token.
     */
    private HashMap<String, String> carNeedTokenList;

    /**
     * Constructor.
     */
    public RenewTokensFinishEvent() {
        this.carNeedConnectionList = new HashMap<String, String>();
        this.carNeedTokenList = new HashMap<String, String>();
    }

    /**
     * @param _carList
     */
    public void addCarNeedConnection(final HashMap<String, String> _carList) {
        // Merges into the existing map, so later calls overwrite entries for the same vin.
        this.carNeedConnectionList.putAll(_carList);
    }

    /**
     * @return carNeedConnectionList 
     */
    public HashMap<String, String> getCarNeedConnectionList() {
        // Returns the live map, so callers can change the event's contents.
        return this.carNeedConnectionList;
    }

    /**
     * @param _carList the cars to add
     */
    public void addCarNeedToken(final HashMap<String, String> _carList) {
        this.carNeedTokenList.putAll(_carList);
    }

    /**
     * @return carNeedTokenList 
     */
    public HashMap<String, String> getCarNeedTokenList() {
        return this.carNeedTokenList;
    }

}
