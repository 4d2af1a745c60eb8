/*
 * Success event pairing a VIN with a maintenance record; the constructor sets both and there are
 * no setters, so the event cannot change after it is created.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

public class BORemoveMaintenancePerformedSuccessEvent extends AbstractEvent {
    private String vin;
    private AbstractMaintenanceBO maintenanceStepBO;

    public BORemoveMaintenancePerformedSuccessEvent(String vin, AbstractMaintenanceBO maintenanceStepBO) {
        this.vin = vin;
        this.maintenanceStepBO = maintenanceStepBO;
    }

    public String getVin() {
        return vin;
    }

    public AbstractMaintenanceBO getMaintenanceStepBO() {
        return maintenanceStepBO;
    }
}
