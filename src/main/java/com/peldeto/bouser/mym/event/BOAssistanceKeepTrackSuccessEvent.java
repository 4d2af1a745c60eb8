/*
 * Carries the Assistance object produced by a successful keep-track call. The constructor sets it
 * and getAssistance reads it back; there is no setter, and the class holds no other state.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.Assistance;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Validation of the assistance despathcing
 * 
 */
public class BOAssistanceKeepTrackSuccessEvent extends AbstractErrorEvent {

    Assistance assistance;

    /**
     * @param assistance
     */
    public BOAssistanceKeepTrackSuccessEvent(Assistance assistance) {
        super();
        this.assistance = assistance;
    }

    /**
     * @return the assistance
     */
    public Assistance getAssistance() {
        return assistance;
    }

}
