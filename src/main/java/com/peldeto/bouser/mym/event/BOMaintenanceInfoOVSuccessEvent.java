/*
 * Carries the MaintenanceInfoOV response of a successful call. The constructor sets it and
 * getMaintenanceOV returns it, though the getter's name differs from the field's.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

/** 
 * MaintenanceInfoOV series response
 * 
 *
 */
public class BOMaintenanceInfoOVSuccessEvent  extends AbstractEvent {

    
    /**
     * No setter exists, so the response is fixed once the event is built.
     */
    MaintenanceInfoOV maintenanceInfoOV ; 
    
    public BOMaintenanceInfoOVSuccessEvent(final MaintenanceInfoOV maintenanceInfoOV) {
        super();
        this.maintenanceInfoOV = maintenanceInfoOV;
    }


    /**
     * @return the maintenanceOV
     */
    public MaintenanceInfoOV getMaintenanceOV() {
        return maintenanceInfoOV;
    }

}
