/*
 * Holds the key names written into the exported trip JSON. The string values, not the constant
 * names, appear in the output file, so changing one changes the file format.
 */
package com.peldeto.carprotocol.smartapps.export;

/**
 * All JSON fields names
 */
final class JSONFields {

    /**
     * Private so the class is never instantiated; it only holds constants.
     */
    private JSONFields() {
    }

    /** fields name */
    static final String VIN = "vin";
    /**
     * Each vehicle object holds its vin and a trips array of trip objects.
     */
    static final String TRIPS = "trips";
    static final String ALERTS_ACTIVE = "alertsActive";
    static final String ALERTS_RESOLVED = "alertsResolved";
    /**
     * Key of each alert object inside the alertsActive and alertsResolved arrays.
     */
    static final String ALERT_CODE = "code";

    /**
     * TripsJSONExporter writes the start and end times in seconds, dividing milliseconds by 1000.
     */
    static final String START_DATE_TIME = "startDateTime";
    static final String START_POS_LONGITUDE = "startPosLongitude";
    static final String START_POS_LATITUDE = "startPosLatitude";
    static final String START_POS_ADDRESS = "startPosAddress";
    static final String START_MILEAGE = "startMileage";

    static final String END_DATE_TIME = "endDateTime";
    static final String END_POS_LONGITUDE = "endPosLongitude";
    static final String END_POS_LATITUDE = "endPosLatitude";
    static final String END_POS_ADDRESS = "endPosAddress";
    static final String END_MILEAGE = "endMileage";

    static final String FUEL_LEVEL = "fuelLevel";
    static final String FUEL_AUTONOMY = "fuelAutonomy";
    static final String MAINTENANCE_PASSED = "maintenancePassed";
    static final String MAINTENANCE_DISTANCE = "maintenanceDistance";
    static final String MAINTENANCE_DAYS = "maintenanceDays";
    static final String DISTANCE = "distance";
    static final String CONSUMPTION = "consumption";

    static final String TRIP_ID = "id";
    static final String DEST_POS_LATITUDE = "destLatitude";
    static final String DEST_POS_LONGITUDE = "destLongitude";
    static final String DEST_POS_ADDRESS = "destAddress";
}
