/*
 * Error outcome of a car information request, keyed by the vin passed at construction.
 */
package com.peldeto.profile.interfaces.event;

public class CarInfoErrorEvent extends AbstractErrorEvent {

    private String vin;

    public CarInfoErrorEvent(String vin) { this.vin = vin; }

    public String getVin() {
        return this.vin;
    }
}
