/*
 * Static coordinate validity check; the private constructor prevents instances.
 */
package com.peldeto.mmx.location.ilocation.util;

@SuppressWarnings("UnusedDeclaration")
public class GeoUtils {
	public static final float LATITUDE_MAX = 90.f;
	public static final float LATITUDE_MIN = -90.f;

	public static final int LONGITUDE_MAX = 180;
	public static final int LONGITUDE_MIN = -180;

	private GeoUtils() {
		super();
	}

	public static boolean isValidCoordinates(final float latitude, final float longitude) {
		// Raw-bit comparison matches only positive zero on both axes, so the pair 0,0 is rejected
		// but -0.0 is not treated as zero.
		final boolean isLocationNull = ((Float.floatToRawIntBits(latitude) == 0) && (Float.floatToRawIntBits(longitude) == 0));
		// Rejects only the exact pair -1,-1; a pair with just one coordinate at -1 still passes.
		final boolean isLocationUnavailable = ((Float.floatToRawIntBits(latitude) == Float.floatToRawIntBits(-1.f)) && (Float.floatToRawIntBits(longitude) == Float.floatToRawIntBits(-1.f)));

		// Range bounds are inclusive, and NaN fails every comparison, so any NaN coordinate is
		// invalid.
		return ((latitude <= LATITUDE_MAX) && (latitude >= LATITUDE_MIN) && (longitude <= LONGITUDE_MAX) && (longitude >= LONGITUDE_MIN))
				&& !isLocationNull && !isLocationUnavailable;
	}
}
