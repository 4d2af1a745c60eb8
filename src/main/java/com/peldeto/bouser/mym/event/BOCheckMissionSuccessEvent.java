package com.peldeto.bouser.mym.event;

import com.peldeto.profile.interfaces.bo.MissionBO;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Validation of the offer acceptance call
 * 
 */
public class BOCheckMissionSuccessEvent extends AbstractErrorEvent {

    /**
     * Package-private and mutable, so the mission can be reassigned in this package.
     */
    MissionBO missionBO ;

    /**
     * @param missionBO
     */
    public BOCheckMissionSuccessEvent(MissionBO missionBO) {
        // A success event built on the error base class, so base-typed error listeners also see
        // it.
        super();
        this.missionBO = missionBO;
    }

    /**
     * @return the missionBO
     */
    public MissionBO getMissionBO() {
        return missionBO;
    }

}
