/*
 * Success event for removing a performed maintenance entry; it reports just the vehicle's VIN.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractEvent;

public class BORemoveMaintenancePerformedSuccessEvent extends AbstractEvent {

    private String vin;

    public BORemoveMaintenancePerformedSuccessEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
