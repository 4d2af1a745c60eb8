/*
 * Package-private constants that hold the JSON key names for the export package, grouped under
 * vehicle identifier, trips, status, maintenance and alerts, in a class that cannot be
 * instantiated.
 */
package com.peldeto.mym.utilities.export;

final class JSONFields {

    private JSONFields() {}

    // Vin
    static final String VIN = "vin";

    // Trips
    static final String TRIPS = "trips";
    /**
     * The key string is the bare "id", shorter than the constant name suggests.
     */
    static final String TRIP_ID = "id";
    static final String START_DATE_TIME = "startDateTime";
    static final String END_DATE_TIME = "endDateTime";
    static final String START_POS_LONGITUDE = "startPosLongitude";
    static final String START_POS_LATITUDE = "startPosLatitude";
    static final String START_POS_ADDRESS = "startPosAddress";
    static final String END_POS_LONGITUDE = "endPosLongitude";
    static final String END_POS_LATITUDE = "endPosLatitude";
    static final String END_POS_ADDRESS = "endPosAddress";
    static final String START_MILEAGE = "startMileage";
    static final String END_MILEAGE = "endMileage";
    static final String DISTANCE = "distance";
    static final String CONSUMPTION = "consumption";
    static final String FUEL_LEVEL = "fuelLevel";
    /**
     * The destination keys drop the "Pos" their constant names carry, so DEST_POS_ADDRESS maps to
     * "destAddress" and the coordinates to "destLongitude" and "destLatitude".
     */
    static final String DEST_POS_ADDRESS = "destAddress";
    static final String DEST_POS_LONGITUDE = "destLongitude";
    static final String DEST_POS_LATITUDE = "destLatitude";

    // Status
    static final String FUEL_AUTONOMY = "fuelAutonomy";

    // Maintenance
    static final String MAINTENANCE_PASSED = "maintenancePassed";
    static final String MAINTENANCE_DAYS = "maintenanceDays";
    static final String MAINTENANCE_DISTANCE = "maintenanceDistance";

    // Alert
    static final String ALERTS_ACTIVE = "alertsActive";
    static final String ALERTS_RESOLVED = "alertsResolved";
    /**
     * The alert code key is also a bare word, "code".
     */
    static final String ALERT_CODE = "code";
}
