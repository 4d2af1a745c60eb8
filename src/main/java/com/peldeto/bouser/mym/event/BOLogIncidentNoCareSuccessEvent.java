/*
 * Carries the CreateLogIncident from the successful creation of a log incident. The constructor
 * stores it and getCreateIncident exposes it.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * Successful creation of an icident report
 * 
 *
 */
public class BOLogIncidentNoCareSuccessEvent extends AbstractErrorEvent {

    /**
     * Package-private with no setter; only the constructor assigns it.
     */
    CreateLogIncident createIncident ;

    public BOLogIncidentNoCareSuccessEvent(CreateLogIncident createIncident) {
        super();
        this.createIncident = createIncident;
    }

    /**
     * @return the createIncident
     */
    public CreateLogIncident getCreateIncident() {
        return createIncident;
    }


}
