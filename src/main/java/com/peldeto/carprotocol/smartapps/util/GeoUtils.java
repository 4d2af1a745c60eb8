package com.peldeto.carprotocol.smartapps.util;

public final class GeoUtils {

	
	private GeoUtils() {
	}
	
	public static final float LATITUDE_MIN = -90;
	public static final float LATITUDE_MAX = 90;
	public static final int LONGITUDE_MIN = -180;
	public static final int LONGITUDE_MAX = 180;
	
	/**
	 * Test the validity of coordinates
	 * @param latitude the latitude
	 * @param longitude the longiture
	 * @return <code>true</code> if coordinate is valid, <code>false</code> otherwise 
	 */
	public static boolean isValidCoordinates(float latitude, float longitude) {
		// Raw bits are compared, so 0.0 is rejected but -0.0 is not.
		boolean zeroCoordinates = (Float.floatToRawIntBits(latitude) == 0) && (Float.floatToRawIntBits(longitude) == 0);
		// The pair (-1, -1) is treated as an undefined marker; -1 in only one coordinate passes.
		boolean undefinedCoordinates = (Float.floatToRawIntBits(latitude) == Float.floatToRawIntBits(-1)) && (Float.floatToRawIntBits(longitude) == Float.floatToRawIntBits(-1));
		
		// NaN fails every comparison and is therefore rejected.
		boolean validCoordinates =
				(latitude <= LATITUDE_MAX) && (latitude >= LATITUDE_MIN) &&
				(longitude <= LONGITUDE_MAX) && (longitude >= LONGITUDE_MIN);
		
		return validCoordinates && !zeroCoordinates && !undefinedCoordinates;
	}
	
}
