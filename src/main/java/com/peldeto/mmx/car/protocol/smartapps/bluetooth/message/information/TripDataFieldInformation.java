package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information;

/**
 * Information for a trip data field (1 block).
 */
public abstract class TripDataFieldInformation {

    /** Size of the trip number in bytes. */
    public static final short TRIP_NUMBER_SIZE = 4;

    /** Size of the start date and time in bytes. */
    public static final short START_DATE_TIME_SIZE = 8;

    /** Size of the end date and time in bytes. */
    public static final short END_DATE_TIME_SIZE = 8;

    /** Size of the start mileage in bytes. */
    public static final short START_MILEAGE_SIZE = 4;

    /** Size of the end mileage in bytes. */
    public static final short END_MILEAGE_SIZE = 4;

    /** Size of the fuel level in bytes. */
    public static final short FUEL_LEVEL_SIZE = 1;

    /** Size of the fuel autonomy in bytes. */
    public static final short FUEL_AUTONOMY_SIZE = 2;

    /** Size of the start position latitude in bytes. */
    public static final short START_POSITION_LATITUDE_SIZE = 4;

    /** Size of the start position longitude in bytes. */
    public static final short START_POSITION_LONGITUDE_SIZE = 4;

    /** Size of the start position altitude in bytes. */
    public static final short START_POSITION_ALTITUDE_SIZE = 2;

    /** Size of the start position PQI in bytes. */
    public static final short START_POSITION_PQI_SIZE = 1;

    /** Size of the end position latitude in bytes. */
    public static final short END_POSITION_LATITUDE_SIZE = 4;

    /** Size of the end position longitude in bytes. */
    public static final short END_POSITION_LONGITUDE_SIZE = 4;

    /** Size of the end position altitude in bytes. */
    public static final short END_POSITION_ALTITUDE_SIZE = 2;

    /** Size of the end position PQI in bytes. */
    public static final short END_POSITION_PQI_SIZE = 1;

    /** Size of the destination position latitude in bytes. */
    public static final short DESTINATION_POSITION_LATITUDE_SIZE = 4;

    /** Size of the destination position longitude / latitude in bytes. */
    public static final short DESTINATION_POSITION_LONGITUDE_LATITUDE_SIZE = 4;

    /** Size of the trip fuel consumption in bytes. */
    public static final short TRIP_FUEL_CONSUMPTION_SIZE = 4;

    /** Size of the other type of energy autonomy in bytes. */
    public static final short OTHER_ENERGY_AUTONOMY_SIZE = 2;

    /** Size of the other type of energy level in bytes. */
    public static final short OTHER_ENERGY_LEVEL_SIZE = 2;

    /** Size of the other type of energy in bytes. */
    public static final short OTHER_ENERGY_TYPE_SIZE = 1;

    /** Size of the maintenance Passed flag in bytes. */
    public static final short MAINTENANCE_PASSED_SIZE = 1;

    /** Size of the distance to next maintenance in bytes. */
    public static final short DISTANCE_TO_NEXT_MAINTENANCE_SIZE = 4;

    /** Size of the days until next maintenance in bytes. */
    public static final short DAYS_UNTIL_NEXT_MAINTENANCE_SIZE = 2;

    /** Size of the misc indicators in bytes. */
    public static final short MISC_INDICATORS_SIZE = 32;

    /** Size of all fields together in bytes. */
    private static short blockSize;

    /** Position Quality Indicator not available. */
    public static final byte PQI_NOT_AVAILABLE = (byte)0xFF;

    /** Maintenance Not Passed in byte. */
    public static final byte MAINTENANCE_NOT_PASSED_VALUE = 0;

    /** Maintenance Passed in byte. */
    public static final byte MAINTENANCE_PASSED_VALUE = 1;

    /** Maintenance no data value. */
    public static final byte MAINTENANCE_NO_DATA = (byte)0xFF;

    /** Maximum accuracy. */
    public static final byte MAXIMUM_ACCURACY = 0x0;

    /** Minimum accuracy. */
    public static final byte MINIMUM_ACCURACY = 0xE;

    /** Position undetermined. */
    public static final byte POSITION_UNDETERMINED = 0xF;

    /**
     * Get the size of all fields together in bytes.
     *
     * @return size of the block of fields.
     */
    public static final short getBlockSize() {
        if (blockSize == 0) {
            blockSize = (short)(TRIP_NUMBER_SIZE + START_DATE_TIME_SIZE + END_DATE_TIME_SIZE
                    + START_MILEAGE_SIZE + END_MILEAGE_SIZE + FUEL_LEVEL_SIZE
                    + FUEL_AUTONOMY_SIZE + START_POSITION_LATITUDE_SIZE
                    + START_POSITION_LONGITUDE_SIZE + START_POSITION_ALTITUDE_SIZE
                    + START_POSITION_PQI_SIZE + END_POSITION_LATITUDE_SIZE
                    + END_POSITION_LONGITUDE_SIZE + END_POSITION_ALTITUDE_SIZE
                    + END_POSITION_PQI_SIZE + DESTINATION_POSITION_LATITUDE_SIZE
                    + DESTINATION_POSITION_LONGITUDE_LATITUDE_SIZE
                    + TRIP_FUEL_CONSUMPTION_SIZE + OTHER_ENERGY_AUTONOMY_SIZE
                    + OTHER_ENERGY_LEVEL_SIZE + OTHER_ENERGY_TYPE_SIZE
                    + MAINTENANCE_PASSED_SIZE + DISTANCE_TO_NEXT_MAINTENANCE_SIZE
                    + DAYS_UNTIL_NEXT_MAINTENANCE_SIZE + MISC_INDICATORS_SIZE);
        }
        return blockSize;
    }

}
