/*
 * Success outcome of a maintenance information request, wrapping the MaintenanceBO received at
 * construction; warning codes may be added through AbstractEvent.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.MaintenanceBO;

public class UserCarMaintenanceInfoSuccessEvent extends AbstractEvent{

    private final MaintenanceBO maintenanceBO;

	public UserCarMaintenanceInfoSuccessEvent(MaintenanceBO maintenanceBO) {
		this.maintenanceBO = maintenanceBO;
	}

	public MaintenanceBO getMaintenanceBO() {
		return maintenanceBO;
	}
}
