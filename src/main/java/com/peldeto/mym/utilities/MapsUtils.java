/*
 * Builds map and navigation intents for external apps and sets up embedded GoogleMap views. Each
 * launch method builds a URI in a StringBuilder and starts it with ACTION_VIEW on the given
 * context. The URI is a Google Maps URL with saddr, daddr and dirflg parameters, a
 * google.navigation URI restricted to the HERE package, or a Sygic coordinate URI. Only
 * launchGoogleMaps catches failures; the other launchers let startActivity throw when no activity
 * can handle the intent. The two initGoogleMapV2Light overloads move the camera when coordinates
 * are valid and add a marker, and adjustBoundsForMaxZoomLevel enlarges a rectangle that is too
 * small.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peldeto.mmx.car.protocol.smartapps.util.GeoUtils;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;

import java.net.URLEncoder;
import java.util.List;

public final class MapsUtils {
    /**
     * Every Google Maps launcher starts from this prefix and appends its parameters after the '?'.
     */
    private static final String MAPS_BASE_URL = "http://maps.google.com/maps?";
    /**
     * This zoom is used only by the LocationBO overload; the marker overload takes its zoom as an
     * argument.
     */
    private static final float GOOGLE_MAPS_V2_DEFAULT_ZOOM = 15f;
    private static final String MAP_PARAM_DESTINATION = "&daddr=";

    /**
     * The HERE and Sygic launchers set literal package strings equal to these constants, so a
     * package change has to be made in both places.
     */
    public static final String APP_HERE_PACKAGE_NAME = "com.here.app.maps";
    public static final String APP_SYGIC_PACKAGE_NAME = "com.sygic.incar";


    private MapsUtils() {
        // Utility class
    }


    /**
     * Start google maps app
     *
     * @param latitude  latitude
     * @param longitude longitude
     */
    public static void launchGoogleMapsForNavigation(Context context, double latitude, double longitude) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(MAPS_BASE_URL);
        // dirflg=d asks for driving directions, and no start address is sent.
        urlBuilder.append("dirflg=d");

        urlBuilder.append(MAP_PARAM_DESTINATION);
        // StringBuilder formats doubles independently of locale, so latitude 48.85 and longitude
        // 2.35 give daddr=48.85,2.35.
        urlBuilder.append(latitude);
        urlBuilder.append(",");
        urlBuilder.append(longitude);
        Uri uri = Uri.parse(urlBuilder.toString());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * Start google maps app
     *
     * @param address    address details
     * @param latitude  latitude
     * @param longitude longitude
     */
    public static void launchGoogleMapsForNavigation(Context context, String address, double latitude, double longitude) {
        // Unlike the overload above, no dirflg parameter is set, so the travel mode is not
        // specified.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(MAPS_BASE_URL);
        urlBuilder.append("saddr=");
        // The start address is URL-encoded, as in launchGoogleMaps.
        urlBuilder.append(Uri.encode(address));

        urlBuilder.append(MAP_PARAM_DESTINATION);
        urlBuilder.append(latitude);
        urlBuilder.append(",");
        urlBuilder.append(longitude);
        Uri uri = Uri.parse(urlBuilder.toString());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * Start google maps app to navigate in walk mode
     *
     * @param startLatitude  startLatitude
     * @param startLongitude longitude
     * @param latitude  latitude
     * @param longitude longitude
     */
    public static void launchGoogleMapsForNavigationWalking(Context context, double startLatitude, double startLongitude, double latitude, double longitude) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(MAPS_BASE_URL);
        // The start point is sent only when GeoUtils accepts it after a cast to float; otherwise
        // f=d is appended in its place.
        if (GeoUtils.isValidCoordinates((float) startLatitude, (float) startLongitude)) {
            urlBuilder.append("&saddr=");
            urlBuilder.append(startLatitude);
            urlBuilder.append(",");
            urlBuilder.append(startLongitude);
        } else {
            urlBuilder.append("f=d&");
        }

        urlBuilder.append("&daddr=");
        urlBuilder.append(latitude);
        urlBuilder.append(",");
        urlBuilder.append(longitude);
        // dirflg=w asks for walking directions.
        urlBuilder.append("&dirflg=w");
        Uri uri = Uri.parse(urlBuilder.toString());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * Start google maps app to navigate in walk mode
     *
     * @param startLatitude  startLatitude
     * @param startLongitude startLongitude
     * @param address           address
     */
    public static void launchGoogleMapsForNavigationWalking(Context context, double startLatitude, double startLongitude, String address) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(MAPS_BASE_URL);
        // This uses the same start-point rule as the coordinate overload above.
        if (GeoUtils.isValidCoordinates((float) startLatitude, (float) startLongitude)) {
            urlBuilder.append("&saddr=");
            urlBuilder.append(startLatitude);
            urlBuilder.append(",");
            urlBuilder.append(startLongitude);
        } else {
            urlBuilder.append("f=d&");
        }

        urlBuilder.append("&daddr=");
        // The destination address is URL-encoded so separators such as '&' and '#' stay in it.
        urlBuilder.append(Uri.encode(address));
        urlBuilder.append("&dirflg=w");
        Uri uri = Uri.parse(urlBuilder.toString());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * Start google maps app searching for the given address
     *
     * @param address address to show
     */
    public static void launchGoogleMaps(Context context, String address) {
        try {
            // URLEncoder turns spaces into '+', so "1 Main St" becomes q=1+Main+St. The catch also
            // covers startActivity failures, which are only logged as warnings.
            String encodedAddress = URLEncoder.encode(address, "UTF-8");

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(MAPS_BASE_URL);
            urlBuilder.append("q=");
            urlBuilder.append(encodedAddress);

            Uri uri = Uri.parse(urlBuilder.toString());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception e) {
            Logger.get().w(MapsUtils.class, " ", "launchGoogleMaps", "Could encode address " + address, e);
        }
    }

    /**
     * @param mapV2 map
     */
    public static void initGoogleMapV2Light(@NonNull Context context, GoogleMap mapV2, @NonNull LocationBO locationBO, String title) {
        // Valid stored coordinates take priority; geocoding runs only when they are invalid and an
        // address is present.
        if (GeoUtils.isValidCoordinates(locationBO.getLatitude(), locationBO.getLongitude())) {
            //move camera
            mapV2.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationBO.getLatitude(), locationBO.getLongitude()), GOOGLE_MAPS_V2_DEFAULT_ZOOM));
        } else if (locationBO.getAddress() != null) {
            // Try to geo locate
            try {
                // The Geocoder lookup runs on the calling thread and waits for its result. A
                // result is used only when exactly one address comes back, and it is written back
                // into locationBO as floats.
                Geocoder geoCoder = new Geocoder(context);
                List<Address> addresses = geoCoder.getFromLocationName(locationBO.getAddress(), 1);
                if (addresses.size() == 1) {
                    locationBO.setLatitude((float) addresses.get(0).getLatitude());
                    locationBO.setLongitude((float) addresses.get(0).getLongitude());
                    //move camera
                    mapV2.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationBO.getLatitude(), locationBO.getLongitude()), GOOGLE_MAPS_V2_DEFAULT_ZOOM));
                }
            } catch (Exception e) {
                Logger.get().w(MapsUtils.class, " ", "initGoogleMapV2Light", "Could not geo decode address " + locationBO.getAddress(), e);
            }
        }


        // The marker is added in every case, at whatever coordinates locationBO holds after the
        // steps above, so an address that fails to geocode leaves the marker at the original
        // coordinates.
        mapV2.addMarker(new MarkerOptions().position(new LatLng(locationBO.getLatitude(), locationBO.getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_dealer_locator_selected))).title(title));
    }

    /**
     * All markers are not displayed if "southWest and NorthEast" points are to close to each other
     * (not enough hight/width)
     * In order to fix it, we make it bigger
     *
     * @return processed rectangle
     */
    public static LatLngBounds adjustBoundsForMaxZoomLevel(LatLngBounds bounds) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double deltaLatitude = Math.abs(sw.latitude - ne.latitude);
        double deltaLongitude = Math.abs(sw.longitude - ne.longitude);
        final double zoomN = 0.0007;

        // Each side moves outward by zoomN minus half the current span. For example, a latitude
        // span of 0.0002 moves each side by 0.0006, giving a span of 0.0014. Latitude is checked
        // first, so when both spans are narrow only latitude is widened.
        if (deltaLatitude < zoomN) {
            sw = new LatLng(sw.latitude - (zoomN - deltaLatitude / 2), sw.longitude);
            ne = new LatLng(ne.latitude + (zoomN - deltaLatitude / 2),
                    ne.longitude);
            bounds = new LatLngBounds(sw, ne);
        } else if (deltaLongitude < zoomN) {
            sw = new LatLng(sw.latitude, sw.longitude - (zoomN - deltaLongitude / 2));
            ne = new LatLng(ne.latitude, ne.longitude + (zoomN - deltaLongitude / 2));
            bounds = new LatLngBounds(sw, ne);
        }
        return bounds;
    }

    /**
     * @param mapV2    map v2
     * @param latitude latitude
     * @param longitude longitude
     * @param iconID   id of the icon
     */
    public static Marker initGoogleMapV2Light(Context context, GoogleMap mapV2, float latitude, float longitude, int iconID, float zoom) {
        //move camera
        if (GeoUtils.isValidCoordinates(latitude, longitude)) {
            // The camera moves only for valid coordinates, but the marker below is added
            // regardless.
            mapV2.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        }

        // The Marker is returned so callers can move or remove it later; its title is empty.
        return mapV2.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(context, iconID))).title(""));

    }

    /**
     * launch HERE navigation on device
     *
     * @param latitude  latitude
     * @param longitude longitude
     */
    public static void launchHereMapsForNavigation(Context context, double latitude, double longitude) {
        StringBuilder urlBuilder = new StringBuilder();
        // Builds google.navigation:q=lat,lng&mode=w and restricts the intent to the HERE package,
        // so startActivity throws if no activity in that package handles it.
        urlBuilder.append("google.navigation:");
        urlBuilder.append("q=");
        urlBuilder.append(latitude);
        urlBuilder.append(",");
        urlBuilder.append(longitude);
        urlBuilder.append("&mode=w");

        Uri uri = Uri.parse(urlBuilder.toString());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setPackage("com.here.app.maps");
        context.startActivity(it);
    }

    /**
     * launch Sygic navigation on device
     *
     * @param latitude  latitude
     * @param longitude longitude
     */
    public static void launchSygicForNavigation(Context context, double latitude, double longitude) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("com.sygic.aura://coordinate|");
        urlBuilder.append(longitude);
        urlBuilder.append("|");
        urlBuilder.append(latitude);
        urlBuilder.append("|drive");

        Uri uri = Uri.parse(urlBuilder.toString());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setPackage("com.sygic.incar");
        context.startActivity(it);
    }

}
