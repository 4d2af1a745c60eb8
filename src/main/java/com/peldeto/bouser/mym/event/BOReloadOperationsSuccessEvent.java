/*
 * Carries the list of operations from a successful reload; it extends the error-event base, so it
 * also inherits whatever error fields that base defines.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

import java.util.List;

public class BOReloadOperationsSuccessEvent extends AbstractErrorEvent{

    private List<OperationBO> operationBOs;

    public BOReloadOperationsSuccessEvent(List<OperationBO> operationBOs) {
        this.operationBOs = operationBOs;
    }

    /**
     * Leaves the list null until setOperationBOs is called.
     */
    public BOReloadOperationsSuccessEvent() {
    }

    public List<OperationBO> getOperationBOs() {
        return operationBOs;
    }

    public void setOperationBOs(List<OperationBO> operationBOs) {
        this.operationBOs = operationBOs;
    }
}
