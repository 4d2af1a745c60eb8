package com.peldeto.mmx.car.protocol.smartapps.util;

/**
 * This class can be used to check geo coordinates
 *
 */
public class GeoUtils {

    public static final float LATITUDE_MAX = 90f;
    public static final float LATITUDE_MIN = -90f;
    public static final int LONGITUDE_MAX = 180;
    public static final int LONGITUDE_MIN = -180;

    private GeoUtils() {
    }

    /**
     * This indicates if given coordinates are accepted.
     *
     * @param latitude
     * @param longitude
     * @return true if accepted, else false (out of range, (0, 0) or (-1, -1))
     */
    public static boolean isValidCoordinates(float latitude, float longitude) {

        // Raw bit comparison matches only +0.0f, so -0.0f is not treated as the zero point and
        // passes if in range.
        boolean isZeroPoint = Float.floatToRawIntBits(latitude) == 0 && Float.floatToRawIntBits(longitude) == 0;

        // (-1, -1) is treated as an unknown position.
        boolean isUnknownPoint = Float.floatToRawIntBits(latitude) == Float.floatToRawIntBits(-1)
                && Float.floatToRawIntBits(longitude) == Float.floatToRawIntBits(-1);

        // NaN fails every comparison, so a NaN coordinate is rejected here.
        boolean isGeoInRange = latitude <= LATITUDE_MAX && latitude >= LATITUDE_MIN && longitude <= LONGITUDE_MAX &&
                longitude >= LONGITUDE_MIN;

        return isGeoInRange && !isZeroPoint && !isUnknownPoint;
    }

}
