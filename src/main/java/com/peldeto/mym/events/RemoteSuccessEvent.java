/*
 * Wraps a vehicle information object with an optional message and a flag saying whether the data
 * is cached. Setters keep all three fields mutable. The dashboard fragment posts this object on
 * EventBus after loading demo vehicle data.
 */
package com.peldeto.mym.events;

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;

public class RemoteSuccessEvent {

    private LRRVehicleInformation lrrVehiculeInformation;

    private String message;

    private boolean isCachedData;

    /**
     * Used for the demo data path: the message stays null and isCachedData stays false.
     */
    public RemoteSuccessEvent(LRRVehicleInformation lrrVehiculeInformation) {
        this.lrrVehiculeInformation = lrrVehiculeInformation;
    }

    public RemoteSuccessEvent(LRRVehicleInformation lrrVehiculeInformation, String message, boolean isCachedData) {
        this.lrrVehiculeInformation = lrrVehiculeInformation;
        this.message = message;
        this.isCachedData = isCachedData;
    }

    public LRRVehicleInformation getLrrVehiculeInformation() {
        return lrrVehiculeInformation;
    }

    public void setLrrVehiculeInformation(LRRVehicleInformation lrrVehiculeInformation) {
        this.lrrVehiculeInformation = lrrVehiculeInformation;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCachedData() {
        return isCachedData;
    }

    public void setCachedData(boolean cachedData) {
        isCachedData = cachedData;
    }
}
