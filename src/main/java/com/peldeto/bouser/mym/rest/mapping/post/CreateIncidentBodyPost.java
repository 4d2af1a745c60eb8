/*
 * Builds a request body for creating an incident: an "incident" object holding a VIN, title,
 * comments and two boolean opt-in flags, sent next to the ticket and site code.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

public class CreateIncidentBodyPost extends BaseBodyPost {

    private Incident incident;

    public CreateIncidentBodyPost(String ticket, String siteCode, String vin, String title, String comments, boolean optin1, boolean optin2) {
        super(ticket, siteCode);
        incident = new Incident(vin, title, comments, optin1, optin2);
    }

    /**
     * Plain holder whose field names become the JSON keys vin, title, comments, optin1 and optin2.
     */
    public class Incident {
        private String vin;
        private String title;
        private String comments;
        private boolean optin1;
        private boolean optin2;

        public Incident(String vin, String title, String comments, boolean optin1, boolean optin2) {
            this.vin = vin;
            this.title = title;
            this.comments = comments;
            this.optin1 = optin1;
            this.optin2 = optin2;
        }
    }
}
