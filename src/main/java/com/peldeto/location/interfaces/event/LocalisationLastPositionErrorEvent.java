/*
 * Event payload that carries only a VIN, set once in the constructor and read back through its
 * getter.
 */
package com.peldeto.location.interfaces.event;

/**
 * Location error bounded event
 */
public class LocalisationLastPositionErrorEvent {
    private String vin;

    public LocalisationLastPositionErrorEvent(String vin){
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
