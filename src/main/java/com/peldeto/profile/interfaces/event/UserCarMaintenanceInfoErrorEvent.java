/*
 * Failure to fetch maintenance information for the vin given at construction.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.MaintenanceBO;

public class UserCarMaintenanceInfoErrorEvent extends AbstractErrorEvent {

    private final String vin;
    /**
     * Stays null unless setCachedMaintenanceBO is called, so receivers must check it before use.
     */
    private MaintenanceBO cachedMaintenanceBO;

    public UserCarMaintenanceInfoErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }

    public MaintenanceBO getCachedMaintenanceBO() {
        return cachedMaintenanceBO;
    }

    public void setCachedMaintenanceBO(MaintenanceBO cachedMaintenanceBO) {
        this.cachedMaintenanceBO = cachedMaintenanceBO;
    }
}
