/*
 * Holds the key strings used in the trip export JSON. The Gson annotations on the trip model and
 * the exporter's hand-built org.json objects both use them, so both sides agree on field names.
 * The class is package-private and final, and its constructor is private, so it only holds
 * constants.
 */
package com.peldeto.mmx.car.protocol.smartapps.export;

final class JSONFields {

    /**
     * Top-level key of each vehicle object in the exported array; that vehicle's trips sit beside
     * it under TRIPS.
     */
    static final String VIN = "vin";

    static final String TRIPS = "trips";
    /**
     * Plain "id" inside each trip object, which is distinct from the vehicle-level VIN key.
     */
    static final String TRIP_ID = "id";
    static final String START_DATE_TIME = "startDateTime";
    static final String START_MILEAGE = "startMileage";
    static final String START_POS_LATITUDE = "startPosLatitude";
    static final String START_POS_LONGITUDE = "startPosLongitude";
    static final String START_POS_ADDRESS = "startPosAddress";
    static final String END_DATE_TIME = "endDateTime";
    static final String END_MILEAGE = "endMileage";
    static final String END_POS_LATITUDE = "endPosLatitude";
    static final String END_POS_LONGITUDE = "endPosLongitude";
    static final String END_POS_ADDRESS = "endPosAddress";
    static final String DEST_POS_LATITUDE = "destLatitude";
    static final String DEST_POS_LONGITUDE = "destLongitude";
    static final String DEST_POS_ADDRESS = "destAddress";
    static final String DISTANCE = "distance";
    static final String CONSUMPTION = "consumption";
    static final String FUEL_LEVEL = "fuelLevel";
    static final String FUEL_AUTONOMY = "fuelAutonomy";
    static final String MAINTENANCE_DAYS = "maintenanceDays";
    static final String MAINTENANCE_DISTANCE = "maintenanceDistance";
    static final String MAINTENANCE_PASSED = "maintenancePassed";
    static final String ALERTS_ACTIVE = "alertsActive";
    static final String ALERTS_RESOLVED = "alertsResolved";
    /**
     * Key of the single field in each alert entry, used in both the active and the resolved lists.
     */
    static final String ALERT_CODE = "code";

    private JSONFields() {
    }

}
