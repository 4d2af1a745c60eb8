/*
 * Wraps Android map and location services around one Context: it opens Google Maps walking
 * directions through ACTION_VIEW intents, reverse-geocodes a point into address text and a country
 * code, geocodes the device's country name, formats a location timestamp and pads small
 * LatLngBounds. The methods share only the Context, so they can be called in any order. Both
 * geocoding methods first need a fast connection from ConnectivityUtils and return empty results
 * without one.
 */
package com.base.utils

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import com.base.domain.entities.AddressGeocoder
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.peldeto.mmx.car.protocol.smartapps.util.GeoUtils
import com.peldeto.mmx.location.ilocation.bo.LocationBO
import com.peldeto.mym.utilities.ConnectivityUtils
import java.io.IOException
import java.util.Locale
import kotlin.math.abs

private const val MAPS_BASE_URL = "http://maps.google.com/maps?"
private const val MAP_PARAM_DESTINATION = "&daddr="
const val DEFAULT_ZOOM = 4f
const val LATITUDE_FRANCE = 46.227638
const val LONGITUDE_FRANCE = 2.213749

class MapUtils(
    private val context: Context
) {

    /**
     * Builds saddr and daddr from the four coordinates, each turned to text with toString, and
     * sets dirflg=w for walking. FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that
     * is not an Activity.
     */
    @Suppress("UNUSED")
    fun launchGoogleMapsForNavigationWalking(
        fromLatitude: Double?,
        fromLongitude: Double?,
        toLatitude: Double?,
        toLongitude: Double?
    ) {
        val latitudeFromStr = fromLatitude.toString()
        val longitudeFromStr = fromLongitude.toString()
        val latitudeToStr = toLatitude.toString()
        val longitudeToStr = toLongitude.toString()
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
                MAPS_BASE_URL + "&saddr=" + latitudeFromStr + "," + longitudeFromStr
                        + MAP_PARAM_DESTINATION + latitudeToStr + "," + longitudeToStr + "&dirflg=w"
            )
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun launchGoogleMapsForNavigationWalking(
        fromLatitude: Double,
        fromLongitude: Double,
        destinationAddress: String
    ) {
        val mapUrl = StringBuilder(MAPS_BASE_URL)
        // GeoUtils tests the origin as Floats. If it is accepted it becomes saddr; if not, f=d& is
        // added and no start point is given. Example: 40.4, -3.7 and "Main St 1" give
        // maps?&saddr=40.4,-3.7&daddr=Main%20St%201&dirflg=w.
        if (GeoUtils.isValidCoordinates(fromLatitude.toFloat(), fromLongitude.toFloat())) {
            mapUrl.append("&saddr=")
            mapUrl.append(fromLatitude)
            mapUrl.append(",")
            mapUrl.append(fromLongitude)
        } else {
            mapUrl.append("f=d&")
        }

        mapUrl
            .append(MAP_PARAM_DESTINATION)
            .append(Uri.encode(destinationAddress))
            .append("&dirflg=w")

        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(mapUrl.toString())
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Returns AddressGeocoder("", "") when the connection is not fast, the lookup throws
     * IOException or no address comes back. Otherwise it returns the first result's lines joined
     * by spaces, with that result's country code.
     */
    fun findAddressFromLocation(latitude: Double, longitude: Double): AddressGeocoder {
        var res = AddressGeocoder("", "")

        if (!ConnectivityUtils.isConnectedWifiOrMobileFast(context)) {
            return res
        }

        val locale =
            Locale.getDefault()

        val geoCoder = Geocoder(context, locale)
        var addresses: List<Address>? = null
        try {
            // This is a blocking network call that asks for one result. Only IOException is
            // caught, so an out-of-range latitude or longitude raises IllegalArgumentException to
            // the caller.
            addresses = geoCoder.getFromLocation(
                latitude, longitude,
                1
            )
        } catch (e: IOException) {
            Log.e(MapUtils::class.java.simpleName, e.message, e)
        }

        if (addresses == null || addresses.isEmpty()) {
            return res
        }

        val address = addresses[0]
        val addressFragments: ArrayList<String> =
            ArrayList()
        // Fetch the address lines using getAddressLine and join them.
        if (address.maxAddressLineIndex > 0) {
            // With several lines, every index from 0 to maxAddressLineIndex is kept. An index of
            // -1, which means no lines, matches neither branch and leaves the text empty.
            for (i in 0..address.maxAddressLineIndex) addressFragments.add(
                address.getAddressLine(i)
            )
        } else if (address.maxAddressLineIndex == 0) {
            // A single line is split on ", " so its parts are rejoined with spaces: "1 Main St,
            // Springfield" becomes "1 Main St Springfield". A failure here is logged and leaves
            // the text empty.
            try {
                val addresFract =
                    TextUtils.split(address.getAddressLine(0), ", ")
                addressFragments.addAll(listOf(*addresFract))
            } catch (e: Exception) {
                Log.e(MapUtils::class.java.simpleName, e.message, e)
            }
        }
        val addressText: String =
            TextUtils.join(" ", addressFragments)
        // getCountryCode may return null, in which case an empty country code is used.
        val countryCode: String =
            address.getCountryCode() ?: ""
        res = AddressGeocoder(addressText, countryCode)

        return res
    }

    /**
     * A null location gives an empty list. Otherwise the list holds two strings, first the date
     * with its year and then the time, both formatted by DateUtils from the same millisecond
     * value.
     */
    fun getCarLocationDateList(location: LocationBO?): List<String> {
        val carLastLocation = location ?: return listOf()
        val dateFormated =
            DateUtils.formatDateTime(
                context,
                carLastLocation.date.time,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            )
        val timeFormated =
            DateUtils.formatDateTime(
                context,
                carLastLocation.date.time,
                DateUtils.FORMAT_SHOW_TIME
            )
        return listOf(dateFormated, timeFormated)
    }

    fun getCountryAddressList(maxResults: Int): List<Address> {
        var res: List<Address> = listOf()
        if (ConnectivityUtils.isConnectedWifiOrMobileFast(context)) {
            try {
                val configuration = context.resources.configuration
                // A Locale with an empty language and the configuration's country code makes
                // displayCountry return the country name in the default language; under English,
                // FR gives France. That name is geocoded for up to maxResults addresses, and any
                // exception leaves the list empty.
                val localeFrance = Locale("", configuration.locale.country)
                val countryName = localeFrance.displayCountry
                res  = Geocoder(context).getFromLocationName(countryName, maxResults)
            } catch (e: Exception) {
                Log.e(MapUtils::class.java.simpleName, e.message, e)
            }
        }
        return res
    }

    /**
     * Ajusta los límites para que se mantenga el zoom máximo que ofrece Google Maps
     *
     * @param bounds bounds a ajustar
     * @return bounds ajustados
     */
    fun adjustBoundsForMaxZoomLevel(bounds: LatLngBounds): LatLngBounds {
        val sw = bounds.southwest
        val ne = bounds.northeast
        val deltaLat: Double = abs(sw.latitude - ne.latitude)
        val deltaLon: Double = abs(sw.longitude - ne.longitude)
        val zoomN = 0.0007 // minimum zoom coefficient
        // Widens whichever axis is needed so the box spans at least about 0.0007 degrees. If the
        // latitude span is under the minimum, only latitude is padded. Otherwise only longitude is
        // padded, and only when its span is also under the minimum.
        return if (deltaLat < zoomN) {
            // Each edge moves out by zoomN - delta/2, so the padded axis always ends up spanning
            // 0.0014 degrees. A latitude span of 0.0002, for example, gets 0.0006 added at each
            // edge.
            LatLngBounds(
                LatLng(sw.latitude - (zoomN - deltaLat / 2), sw.longitude),
                LatLng(ne.latitude + (zoomN - deltaLat / 2), ne.longitude)
            )
        } else if (deltaLon < zoomN) LatLngBounds(
            LatLng(sw.latitude, sw.longitude - (zoomN - deltaLon / 2)),
            LatLng(ne.latitude, ne.longitude + (zoomN - deltaLon / 2))
        ) else bounds
    }

    /**
     * Applies the same GeoUtils check used for the walking-directions origin.
     */
    fun isValidCoordinates(latitude : Float, longitude : Float) = GeoUtils.isValidCoordinates(latitude, longitude)
}
