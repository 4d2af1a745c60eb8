/*
 * Builds a request body that pairs the ticket and site code with a "data" object carrying a phone
 * number, category, country and a latitude/longitude pair, all set once by the constructor.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

public class AssistanceBodyPost extends BaseBodyPost {

    private DataAssistance data;

    public AssistanceBodyPost(String ticket, String siteCode, String phoneNumber, String category, String country, double lattitude, double longitude) {
        super(ticket, siteCode);
        data = new DataAssistance(phoneNumber, category, country, lattitude, longitude);
    }

    public class DataAssistance {
        private double latitude;
        private double longitude;
        private String category;
        private String country;
        private String phoneNumber;

        /**
         * The parameter spelled lattitude is stored in the field latitude, and the field name is
         * what the JSON key follows.
         */
        public DataAssistance(String phoneNumber, String category, String country, double lattitude, double longitude) {
            this.phoneNumber = phoneNumber;
            this.category = category;
            this.country = country;
            this.latitude = lattitude;
            this.longitude = longitude;
        }
    }
}
