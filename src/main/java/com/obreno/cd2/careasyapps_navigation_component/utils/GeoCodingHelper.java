/*
 * Forward-geocodes a text query with the platform Geocoder, which is built from the ContextHelper
 * context, so ContextHelper.init must run before construction.
 */
package com.obreno.cd2.careasyapps_navigation_component.utils;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.obreno.cd2.careasyapps_navigation_component.provider.ContextHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoCodingHelper {

    private static final String TAG = "GeoCodingHelper";

    private static final int MAX_RESULTS = 10;

    private Geocoder geocoder;
    /**
     * Volatile so that the unsynchronized reset in the finally block is seen by the next caller's
     * check.
     */
    private volatile boolean geocodingStarted = false;

    public GeoCodingHelper(){
        geocoder  = new Geocoder(ContextHelper.getInstance().getContext());
    }

    public List<Address> requestGeocoding(String querytxt){
        // Filter requests to avoid queueing and sending previous requests
        synchronized (this) {
            // A call made while another is in flight gets an empty list at once instead of
            // waiting, which callers cannot tell apart from a query with no matches.
            if(geocodingStarted) return new ArrayList<>();

            geocodingStarted = true;
        }

        Log.d(TAG, "Requesting: "+querytxt);
        List<Address> results = new ArrayList<>();
        try {
            results = geocoder.getFromLocationName(querytxt, MAX_RESULTS);
        }
        catch(IOException e) {
            Log.e(TAG, "Exception while requesting Geocoding", e);
        } finally {
            // Cleared even when the lookup throws, so an IOException does not block later
            // requests; that caller gets the empty list.
            geocodingStarted = false;
        }

        return results;
    }


}
