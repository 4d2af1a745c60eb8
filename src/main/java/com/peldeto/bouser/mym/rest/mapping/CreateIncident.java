/*
 * Mutable pair holding a file id and an incident id, both null until set.
 */
package com.peldeto.bouser.mym.rest.mapping;

public class CreateIncident {
    private String fileid;
    private String incidentid;
    public String getFileid(){return fileid;}
    public String getIncidentid(){return incidentid;}

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public void setIncidentid(String incidentid) {
        this.incidentid = incidentid;
    }
}
