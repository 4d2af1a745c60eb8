/*
 * Success event for a maintenance-info lookup that pairs the vehicle's VIN with the MaintenanceBO
 * loaded for it.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.MaintenanceBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

public class BOGetVehicleMaintenanceInfoSuccessEvent extends AbstractEvent {
    private String vin;
    private MaintenanceBO maintenanceBO;

    /**
     * Takes the VIN first, then the MaintenanceBO; both are stored as passed, with no null check.
     */
    public BOGetVehicleMaintenanceInfoSuccessEvent(String vin, MaintenanceBO maintenanceBO) {
        this.vin = vin;
        this.maintenanceBO = maintenanceBO;
    }

    public MaintenanceBO getMaintenanceBO() {
        return maintenanceBO;
    }

    public String getVin() {
        return vin;
    }
}
