/*
 * Carries the OperationBO list for a maintenance step after a successful fetch.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

import java.util.List;

public class BOGetOperationsForMaintenanceStepSuccessEvent extends AbstractErrorEvent {
    private  List<OperationBO> maintenanceStepOperationBOs;

    /**
     * Stores the list reference without copying.
     */
    public BOGetOperationsForMaintenanceStepSuccessEvent(final List<OperationBO> maintenanceStepOperationBOs) {
        super();
        this.maintenanceStepOperationBOs = maintenanceStepOperationBOs;
    }

    public List<OperationBO> getMaintenanceStepOperationBOs() {
        return maintenanceStepOperationBOs;
    }

    /**
     * Replaces the held list after construction, so listeners that read the event afterwards see
     * the new list.
     */
    public void setMaintenanceStepOperationBOs(final List<OperationBO> maintenanceStepOperationBOs) {
        this.maintenanceStepOperationBOs = maintenanceStepOperationBOs;
    }
}
