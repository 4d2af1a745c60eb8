/*
 * Success event carrying an LRRVehicleInformation record, set only by the constructor and returned
 * unchanged by getLevVehicle, with no setter to replace it.
 */
package com.peldeto.bouser.mym.event;

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

public class BoGetLevVehicleSuccessEvent extends AbstractEvent {

    private LRRVehicleInformation levVehicle;

    public BoGetLevVehicleSuccessEvent(LRRVehicleInformation levVehicle) {
        this.levVehicle = levVehicle;
    }

    public LRRVehicleInformation getLevVehicle() {
        return levVehicle;
    }
}
