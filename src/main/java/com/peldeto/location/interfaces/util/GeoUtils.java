package com.peldeto.location.interfaces.util;

/**
 * This class provides geographic utility methods
 */

public final class GeoUtils {
    /**
     * Constants for latitude values
     */
    public final static float LATITUDE_MAX = 90;
    /**
     * Bounds are inclusive, so exactly 90 and -90 pass the range test.
     */
    public final static float LATITUDE_MIN = -90;

    /**
     * Constants for longitude values
     */
    public final static int LONGITUDE_MAX = 180;
    public final static int LONGITUDE_MIN = -180;

    private GeoUtils() {
        // private constructor
    }

    /**
     * Check whether coordinates are inside authorized range.
     * Latitude range value is [-90; +90]
     * Longitude range value is [-180; 180]
     * The (0, 0) and (-1, -1) pairs are rejected.
     * @param latitude
     * @param longitude
     * @return true if the coordinates are valid
     */
    public static boolean isValidCoordinates(final float latitude, final float longitude) {
        boolean isValidRange = true;
        boolean isValidValues = true;
        boolean isValidValue1 = false;
        boolean isValidValue2 = false;

        // Raw bit comparison: -0f has different bits from 0f, so a pair holding -0f does not count
        // as the rejected (0, 0) pair.
        if (Float.floatToRawIntBits(latitude) == 0 &&
                Float.floatToRawIntBits(longitude) == 0) {
            isValidValue1 = true;
        }
        // Bits of -1f are matched exactly, so values only close to -1 are not rejected.
        if (Float.floatToRawIntBits(latitude) == Float.floatToRawIntBits(-1f) &&
                Float.floatToRawIntBits(longitude) == Float.floatToRawIntBits(-1f)) {
            isValidValue2 = true;
        }

        // negated form so that NaN is out of range
        if (!(latitude <= LATITUDE_MAX && latitude >= LATITUDE_MIN)) {
            isValidRange = false;
        }
        if (!(longitude <= LONGITUDE_MAX && longitude >= LONGITUDE_MIN)) {
            isValidRange = false;
        }
        // The rejected pairs matter only once the range test has passed; out-of-range input is
        // already false.
        if (isValidRange) {
            // For example, (0, 0) and (-1, -1) give false, while (0, -1) gives true.
            isValidValues = !(isValidValue1 || isValidValue2);
        }
        return isValidRange && isValidValues;
    }
}
