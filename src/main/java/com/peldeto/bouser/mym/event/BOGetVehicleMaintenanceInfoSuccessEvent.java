/*
 * Carries maintenance info for a VIN after a successful fetch, pairing the VIN with its
 * MaintenanceBO. Both values are set once by the constructor.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

public class BOGetVehicleMaintenanceInfoSuccessEvent extends AbstractEvent {
	
	/**
	 * Warning code 1014 for the no-maintenance case, declared here for callers to compare against.
	 */
	public static final int WARNING_CODE_NO_MAINTENANCE = 1014;

    private MaintenanceBO maintenanceBO;
	private String vin;
    
	public BOGetVehicleMaintenanceInfoSuccessEvent(final String vin, final MaintenanceBO maintenanceBO) {
        super();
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
