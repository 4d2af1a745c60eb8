/*
 * Holds one mission: its identifier, raw state text, drop and back dates, offer id and two places
 * described by the nested Location and Geometry types. The state is kept as the text it was set
 * with and is mapped to the Status enum only when getState is called.
 */
package com.peldeto.profile.interfaces.bo;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MissionBO {

    private String missionId;
    private String state;
    private Date backDate;
    private Date dropDate;
    private String offerId;
    private Location dropLocation;
    private Location backLocation;

    public MissionBO(String missionId, String state, Date dropDate, Date backDate, String offerId, Location dropLocation, Location backLocation) {
        this.missionId = missionId;
        this.state = state;
        this.dropDate = dropDate;
        this.backDate = backDate;
        this.offerId = offerId;
        this.dropLocation = dropLocation;
        this.backLocation = backLocation;
    }

    public MissionBO() {
    }

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    /**
     * Matching is exact and case-sensitive: "Parked" gives PARKED, while "parked" or any unknown
     * text gives OTHER. A null state throws NullPointerException, because equals is called on it.
     */
    private Status parseStatus(String status) {
        return status.equals("Ordered")
                ? Status.ORDERED : status.equals("Parked") ?
                Status.PARKED : status.equals("Back") ?
                Status.BACK : Status.OTHER;
    }

    /**
     * The state is parsed on every call, and the raw string passed to setState cannot be read
     * back.
     */
    public Status getState() {
        return parseStatus(state);
    }

    public void setState(String state) {
        this.state = state;
    }

    public Location getBackLocation() {
        return backLocation;
    }

    public void setBackLocation(Location backLocation) {
        this.backLocation = backLocation;
    }

    public Date getDropDate() {
        return dropDate;
    }

    public void setDropDate(Date dropDate) {
        this.dropDate = dropDate;
    }

    public Date getBackDate() {
        return backDate;
    }

    public void setBackDate(Date backDate) {
        this.backDate = backDate;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public Location getDropLocation() {
        return dropLocation;
    }

    public void setDropLocation(Location dropLocation) {
        this.dropLocation = dropLocation;
    }

    private String convertDate(String creationDate, String format) {
        long _creationDate = Long.valueOf(creationDate) * 1000L; // seconds to milliseconds
        Timestamp timestamp = new Timestamp(_creationDate);
        Date date = new Date(timestamp.getTime());
        DateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    public static class Geometry {
        private double lng;
        private double lat;

        /**
         * Longitude is the first argument here, although getAsString puts latitude first.
         */
        public Geometry(double lng, double lat) {
            this.lng = lng;
            this.lat = lat;
        }

        public Geometry() {

        }

        public double getLng() {
            return lng;
        }

        public double getLat() {
            return lat;
        }

        /**
         * Latitude comes first, so lat 48.85 and lng 2.35 give "48.85,2.35".
         */
        public String getAsString() {
            return new StringBuilder().append(lat).append(",").append(lng).toString();
        }
    }

    public static class Location {
        private String address;
        private Geometry geometry;

        public Location(String address, Geometry geometry) {
            this.address = address;
            this.geometry = geometry;
        }

        /**
         * This constructor leaves geometry null, so callers of getGeometry must handle null.
         */
        public Location(String address) {
            this.address = address;
        }


        public Location() {
        }

        public String getAddress() {
            return address;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public enum Status {
        /**
         * OTHER covers every state text other than the three recognized values.
         */
        ORDERED, PARKED, BACK, OTHER
    }
}
