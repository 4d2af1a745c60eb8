/*
 * Looks up at most one address for a coordinate pair with the platform Geocoder, using the
 * ContextHelper context, which must be initialized before construction.
 */
package com.obreno.cd2.careasyapps_navigation_component.utils;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationLatLong;
import com.obreno.cd2.careasyapps_navigation_component.provider.ContextHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodingHelper {

    private static final String TAG = "ReverseGeoCodingHelper";

    private static final int MAX_RESULTS = 1;

    private Geocoder geocoder;
    private boolean geocodingStarted = false;

    public ReverseGeoCodingHelper(){
        geocoder  = new Geocoder(ContextHelper.getInstance().getContext());
    }

    public List<Address> requestReveseGeocoding(CeaNavigationLatLong latlon){
        // Filter requests to avoid queueing and sending previous requests
        synchronized (this) {
            // While a lookup is running, other calls get an empty list immediately rather than
            // queueing, which reads the same as finding no address.
            if(geocodingStarted) return new ArrayList<>();

            geocodingStarted = true;
        }

        Log.d(TAG, "Requesting Reverse: "+latlon.toString());
        List<Address> results = new ArrayList<>();
        try {
            results = geocoder.getFromLocation(latlon.getLatitude(), latlon.getLongitude(), MAX_RESULTS);
        }
        catch(IOException e) {
            Log.e(TAG, "Exception while requesting Geocoding", e);
        } finally {
            // The flag is not volatile, so it is reset under the same lock as the check to make
            // the reset visible to the next caller. The reset also runs when the lookup throws.
            synchronized (this) {
                geocodingStarted = false;
            }
        }

        return results;
    }

}
