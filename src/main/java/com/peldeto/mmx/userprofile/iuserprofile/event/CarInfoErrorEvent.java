/*
 * Failure event for a car info request, carrying its vin plus the inherited error fields.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class CarInfoErrorEvent extends AbstractErrorEvent {

    private String vin;

    public CarInfoErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
