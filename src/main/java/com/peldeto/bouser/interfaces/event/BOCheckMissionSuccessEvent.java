/*
 * Carries the mission returned by a successful mission check to the event's receivers.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.MissionBO;
import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOCheckMissionSuccessEvent extends AbstractErrorEvent {

    /**
     * Package-private, so classes in this package can read it directly as well as through the
     * getter.
     */
    MissionBO missionBO;

    public BOCheckMissionSuccessEvent (MissionBO mission) {
        this.missionBO = mission;
    }

    public MissionBO getMissionBO() {
        return missionBO;
    }
}
