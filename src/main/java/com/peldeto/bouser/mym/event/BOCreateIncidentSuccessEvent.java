/*
 * Carries the CreateIncident response of a successful incident report creation. The constructor
 * stores it and getCreateIncident exposes it read-only.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.CreateIncident;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * Successful creation of an icident report
 * 
 *
 */
public class BOCreateIncidentSuccessEvent extends AbstractErrorEvent {

    /**
     * Package-private with no setter; only the constructor assigns it.
     */
    CreateIncident createIncident ;

    public BOCreateIncidentSuccessEvent(CreateIncident createIncident) {
        super();
        this.createIncident = createIncident;
    }

    /**
     * @return the createIncident
     */
    public CreateIncident getCreateIncident() {
        return createIncident;
    }


}
