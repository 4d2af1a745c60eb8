/*
 * Success event pairing a VIN with an AbstractMaintenanceBO, with the same fields as
 * BORemoveMaintenancePerformedSuccessEvent; both values are fixed at construction because no
 * setters exist.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

public class BOUpdateMaintenancePerformedSuccessEvent extends AbstractEvent {


    private String vin;
    private AbstractMaintenanceBO maintenanceStepBO;

    public BOUpdateMaintenancePerformedSuccessEvent(String vin, AbstractMaintenanceBO maintenanceStepBO) {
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
