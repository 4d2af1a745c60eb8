/*
 * Failed vehicle maintenance info fetch that keeps the VIN it concerned, so listeners can tell
 * which vehicle's request failed.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * Maintenance Info error managment
 * 
 *
 */
public class BOGetVehicleMaintenanceInfoErrorEvent extends AbstractErrorEvent {

    /**
     * Set only in the constructor; no setter exists.
     */
    private String vin ;
    
    /**
     * @param vin
     */
    public BOGetVehicleMaintenanceInfoErrorEvent(final String vin) {
        super();
        this.vin = vin;
    }


    /**
     * @return the vin
     */
    public String getVin() {
        return vin;
    }
}
