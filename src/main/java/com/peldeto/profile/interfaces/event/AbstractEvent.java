/*
 * Base for event objects that can carry an optional list of warning codes, set after construction.
 */
package com.peldeto.profile.interfaces.event;

import java.util.List;

public abstract class AbstractEvent {

    protected List<Integer> warningCodes;

    public List<Integer> getWarningCodes(){
        return this.warningCodes;
    }

    public void setWarningCodes(List<Integer> warningCodes){
        this.warningCodes = warningCodes;
    }

    /**
     * Returns false while no list has been set.
     */
    public boolean containsWarningCode(int warningCode) {
        return warningCodes != null && warningCodes.contains(warningCode);
    }

}
