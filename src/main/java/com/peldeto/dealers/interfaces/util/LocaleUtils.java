package com.peldeto.dealers.interfaces.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class LocaleUtils
{
	private LocaleUtils()
	{
		// forbid instantiation
	}

	/**
	 * Method allowing to know the country of the phone.
	 *
	 * @param context The calling context.
	 * @return The code associated to the country of the phone.
	 */
	public static String getDeviceCountryCode(Context context)
	{
		// Reads the first configured locale; an empty country string is possible when the locale
		// has no country.
		return context.getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * Method allowing to know the language of the phone.
	 *
	 * @param context The calling context.
	 * @return The code associated to the language of the phone.
	 */
	public static String getDeviceLanguage(Context context)
	{
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Utility method to get the country code from the latitude and longitude of a geolocation
	 *
	 * @param context	The context required for the use of the Geocoder class
	 * @param latitude	location latitude
	 * @param longitude	location longitude
	 * @return			The country code, null if no address was found, empty if the geocoder failed
	 */
	public static String getCountryCode(Context context, float latitude, float longitude)
	{
		String countryCode = null;
		Geocoder gcd = new Geocoder(context, Locale.getDefault());
		List<Address> addresses;

		try
		{
			// Asks for a single result only. This call blocks on I/O, so it should not run on the
			// main thread.
			addresses = gcd.getFromLocation(latitude, longitude, 1);

			if (addresses != null && !addresses.isEmpty())
			{
				countryCode = addresses.get(0).getCountryCode();
			}
		}
		catch (IOException e)
		{
			// An empty string marks a geocoder failure, unlike null, which marks that no address
			// was found.
			countryCode = "";
			Log.i("GeocoderException", e.toString());
		}

		return countryCode;
	}
}
