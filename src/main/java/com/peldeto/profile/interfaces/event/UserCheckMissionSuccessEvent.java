/*
 * Carries the MissionBO produced by a mission check; the constructor stores it and getMissionBO
 * returns that same reference.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.MissionBO;

/**
 *
 * Class that contains Mission information
 *
 */
public class UserCheckMissionSuccessEvent extends AbstractErrorEvent {

    /**
     * Package-private and not final, so code in this package can reassign it.
     */
    MissionBO missionBO;

    public UserCheckMissionSuccessEvent(MissionBO missionBO) {
        this.missionBO = missionBO;
    }

    public MissionBO getMissionBO() {
        return missionBO;
    }
}
