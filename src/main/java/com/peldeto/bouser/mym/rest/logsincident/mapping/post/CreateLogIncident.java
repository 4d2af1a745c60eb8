package com.peldeto.bouser.mym.rest.logsincident.mapping.post;

/**
 * The incident the customer service created for a logged request: its id, which attachments are
 * uploaded under.
 */
public class CreateLogIncident {

    private String incidentid;

    public String getIncidentid() {
        return incidentid;
    }

    public void setIncidentid(String incidentid) {
        this.incidentid = incidentid;
    }
}
