/*
 * Event that passes the created-incident result to listeners of a successful creation.
 */
package com.peldeto.bouser.mym.rest.logsincident.event;

import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident;

public class BOCreateLogIncidentSuccessEvent {
    /**
     * Set only by the constructor; there is no setter.
     */
    CreateLogIncident createLogIncident;

    public BOCreateLogIncidentSuccessEvent(CreateLogIncident createLogIncident) {
        this.createLogIncident = createLogIncident;
    }

    public CreateLogIncident getCreateLogIncident() {
        return createLogIncident;
    }
}
