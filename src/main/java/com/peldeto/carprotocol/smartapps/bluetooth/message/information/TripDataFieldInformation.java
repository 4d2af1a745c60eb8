package com.peldeto.carprotocol.smartapps.bluetooth.message.information;

/**
 * The Trip Data message data.
 * 
 */
public abstract class TripDataFieldInformation {
    /** Trip number size. */
    public static final short TRIP_NUMBER_SIZE = 4;
    /** Start date and time size. */
    public static final short START_DATE_TIME_SIZE = 8;
    /** Start position's PQI size. */
    public static final short START_POSITION_PQI_SIZE = 1;
    /** Start position's latitude size. */
    public static final short START_POSITION_LATITUDE_SIZE = 4;
    /** Start position's longitude size. */
    public static final short START_POSITION_LONGITUDE_SIZE = 4;
    /** Start position's altitude size. */
    public static final short START_POSITION_ALTITUDE_SIZE = 2;
    /** Start mileage size. */
    public static final short START_MILEAGE_SIZE = 4;
    /** End date and time size. */
    public static final short END_DATE_TIME_SIZE = 8;
    /** End position's PQI size. */
    public static final short END_POSITION_PQI_SIZE = 1;
    /** End position's latitude size. */
    public static final short END_POSITION_LATITUDE_SIZE = 4;
    /** End position's longitude size. */
    public static final short END_POSITION_LONGITUDE_SIZE = 4;
    /** End position's altitude size. */
    public static final short END_POSITION_ALTITUDE_SIZE = 2;
    /** End mileage size. */
    public static final short END_MILEAGE_SIZE = 4;
    /** Trip fuel consumption size. */
    public static final short TRIP_FUEL_CONSUMPTION_SIZE = 4;
    /** Fuel level size. */
    public static final short FUEL_LEVEL_SIZE = 1;
    /** Fuel autonomy size. */
    public static final short FUEL_AUTONOMY_SIZE = 2;
    /** Other energy type size. */
    public static final short OTHER_ENERGY_TYPE_SIZE = 1;
    /** Other energy level size. */
    public static final short OTHER_ENERGY_LEVEL_SIZE = 2;
    /** Other energy autonomy size. */
    public static final short OTHER_ENERGY_AUTONOMY_SIZE = 2;
    /** Maintenance operations passed size. */
    public static final short MAINTENANCE_PASSED_SIZE = 1;
    /** Days until next maintenance operations size. */
    public static final short DAYS_UNTIL_NEXT_MAINTENANCE_SIZE = 2;
    /** Distance until next maintenance operations size. */
    public static final short DISTANCE_TO_NEXT_MAINTENANCE_SIZE = 4;
    /** Destination position's latitude size. */
    public static final short DESTINATION_POSITION_LATITUDE_SIZE = 4;
    /** Destination position's longitude size. */
    public static final short DESTINATION_POSITION_LONGITUDE_LATITUDE_SIZE = 4;
    /** Other miscellaneous indicators size. */
    public static final short MISC_INDICATORS_SIZE = 32;

    /** Position's PQI - "Position undetermined" value. */
    public static final byte POSITION_UNDETERMINED = 0x0F;
    /** Position's PQI - Minimum accuracy value. */
    public static final byte MINIMUM_ACCURACY = 0x0E;
    /** Position's PQI - Maximum accuracy value. */
    public static final byte MAXIMUM_ACCURACY = 0x00;
    /** Position's PQI - No data value. */
    public static final byte PQI_NOT_AVAILABLE = (byte) 0xFF;
    /** Maintenance operations - No data value. */
    public static final byte MAINTENANCE_NO_DATA = (byte) 0xFF;
    /** Maintenance operations - Maintenance passed value. */
    public static final byte MAINTENANCE_PASSED_VALUE = 0x01;
    /** Maintenance operations - Maintenance not passed value. */
    public static final byte MAINTENANCE_NOT_PASSED_VALUE = 0x00;

    /** Block size. */
    private static short blockSize = 0;

    /**
     * Returns the Trip Data message data size.
     * 
     * @return - Block size (byte).
     */
    public static final short getBlockSize() {
        // Zero is the "not yet computed" marker; the sum is positive, so after the first store
        // later calls return the cached value. Adding, removing or resizing a field constant above
        // changes the message size only if it is also reflected in this sum.
        if (blockSize == 0) {
            // Fields are listed in message order. Start block 4 + 8 + 1 + 4 + 4 + 2 + 4 = 27
            // bytes; end block 8 + 1 + 4 + 4 + 2 + 4 = 23, running 50; fuel 4 + 1 + 2 = 7, running
            // 57; other energy 1 + 2 + 2 = 5, running 62; maintenance 1 + 2 + 4 = 7, running 69;
            // destination 4 + 4 = 8, running 77; miscellaneous indicators 32, total 109 bytes. The
            // int sum fits easily in a short, so the cast does not truncate. The PQI and
            // maintenance byte constants are values for 1-byte fields and do not enter this size.
            blockSize = (short) (TRIP_NUMBER_SIZE + START_DATE_TIME_SIZE + START_POSITION_PQI_SIZE
                    + START_POSITION_LATITUDE_SIZE + START_POSITION_LONGITUDE_SIZE
                    + START_POSITION_ALTITUDE_SIZE + START_MILEAGE_SIZE + END_DATE_TIME_SIZE
                    + END_POSITION_PQI_SIZE + END_POSITION_LATITUDE_SIZE
                    + END_POSITION_LONGITUDE_SIZE + END_POSITION_ALTITUDE_SIZE + END_MILEAGE_SIZE
                    + TRIP_FUEL_CONSUMPTION_SIZE + FUEL_LEVEL_SIZE + FUEL_AUTONOMY_SIZE
                    + OTHER_ENERGY_TYPE_SIZE + OTHER_ENERGY_LEVEL_SIZE + OTHER_ENERGY_AUTONOMY_SIZE
                    + MAINTENANCE_PASSED_SIZE + DAYS_UNTIL_NEXT_MAINTENANCE_SIZE
                    + DISTANCE_TO_NEXT_MAINTENANCE_SIZE + DESTINATION_POSITION_LATITUDE_SIZE
                    + DESTINATION_POSITION_LONGITUDE_LATITUDE_SIZE + MISC_INDICATORS_SIZE);
        }
        // Returns the cached 109-byte size.
        return blockSize;
    }

}
