/*
 * Read-only view of a mission parsed by Gson: ids, a state string, two long timestamps, and drop
 * and back locations. Each location is a Location with an address and an optional Geometry point.
 * Mission has getters only, so its values get in through Gson's reflective field writes; Geometry
 * and Location add constructors for building points by hand.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

public class Mission {

    @SerializedName("missionId")
    private String missionId;

    public String getMissionId() {
        return missionId;
    }

    @SerializedName("state")
    private String state;

    public String getState() {
        return state;
    }

    /**
     * A long that stays 0 when the key is absent, like backDate.
     */
    @SerializedName("dropDate")
    private long dropDate;

    public long getDropDate() {
        return dropDate;
    }

    @SerializedName("backDate")
    private long backDate;

    public long getBackDate() {
        return backDate;
    }

    @SerializedName("offerId")
    private String offerId;

    public String getOfferId() {
        return offerId;
    }

    public class Geometry {

        @SerializedName("lng")
        private double lng;

        /**
         * Takes longitude first, then latitude; swapping the arguments silently moves the point.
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

        @SerializedName("lat")
        private double lat;
    }

    public class Location {

        @SerializedName("address")
        private String address;

        public Location(String address, Geometry geometry) {
            this.address = address;
            this.geometry = geometry;
        }

        /**
         * Leaves geometry null, so callers of getGeometry must handle a location known only by its
         * address.
         */
        public Location(String address) {
            this.address = address;
        }

        public Location() {
        }

        @SerializedName("geometry")
        private Geometry geometry;

        public String getAddress() {
            return address;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }

    @SerializedName("dropLocation")
    private Location dropLocation;

    public Location getDropLocation() {
        return dropLocation;
    }

    @SerializedName("backLocation")
    private Location backLocation;

    public Location getBackLocation() {
        return backLocation;
    }
}
