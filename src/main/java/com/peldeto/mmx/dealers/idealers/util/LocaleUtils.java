package com.peldeto.mmx.dealers.idealers.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

	public static final String getDeviceCountryCode(Context context) {
		// Uses the first configured locale; the result may be an empty string when no country is
		// set.
		return context.getResources().getConfiguration().locale.getCountry();
	}

	public static final String getDeviceLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Use the GPS coordinates to retrieve the country code through the Android SDK geocoder
	 * @param context
	 * @param latitude
	 * @param longitude
	 * @return the country code, null if no address was found, or an empty string on geocoder failure
	 */
	public static String getCountryCode(Context context, float latitude, float longitude){
		// Geocoding needs network or a platform backend; the call blocks, so keep it off the main
		// thread.
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());

		try {
			// Only the first match is requested, so the country reflects the nearest result.
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address thisAddress = addresses.get(0);
				return thisAddress.getCountryCode();
			}
		} catch (IOException e) {
			Log.i("GeocoderException", e.toString());
			return "";
		}

		return null;
	}
}
