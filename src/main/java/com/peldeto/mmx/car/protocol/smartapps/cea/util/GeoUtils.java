/*
 * Checks that a latitude/longitude pair is within range and is not one of two marker pairs.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.util;

public class GeoUtils {

    private GeoUtils() {
    }

    public static final int LONGITUDE_MIN = -180;
    public static final int LONGITUDE_MAX = 180;
    public static final float LATITUDE_MIN = -90;
    public static final float LATITUDE_MAX = 90;

    public static boolean isValidCoordinates(float latitude, float longitude) {
        // Raw bits are compared, so only +0.0f matches: (0, 0) is rejected but (-0.0f, -0.0f) is
        // not. Both values must match, so (0, 5) passes.
        boolean isNulGeoloc = (Float.floatToRawIntBits(latitude) == 0x0 && Float.floatToRawIntBits(longitude) == 0x0);
        // Only the exact pair (-1, -1) is rejected; (-1, 5) is accepted.
        boolean isUnavailableGeoloc = (Float.floatToRawIntBits(latitude) == Float.floatToRawIntBits(-1.0f) && Float.floatToRawIntBits(longitude) == Float.floatToRawIntBits(-1.0f));
        // Bounds are inclusive, so (90, 180) is valid. NaN fails every comparison here, so a pair
        // containing NaN is always rejected.
        boolean isValidCoordinates = (
                latitude <= LATITUDE_MAX
                        && latitude >= LATITUDE_MIN
                        && longitude <= LONGITUDE_MAX
                        && longitude >= LONGITUDE_MIN
        );
        return isValidCoordinates && !isNulGeoloc && !isUnavailableGeoloc;
    }
}
