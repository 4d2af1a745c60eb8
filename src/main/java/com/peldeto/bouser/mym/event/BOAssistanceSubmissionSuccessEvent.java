package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.Assistance;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Submission of the user assistance webservice success
 * 
 */
public class BOAssistanceSubmissionSuccessEvent extends AbstractErrorEvent {


    /**
     * Package-private and mutable, so classes in this package can overwrite the payload after
     * construction.
     */
    Assistance assistance ;
    /**
     * @param assistance
     */
    public BOAssistanceSubmissionSuccessEvent(Assistance assistance) {
        // Extends the error base class even though it reports success.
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
