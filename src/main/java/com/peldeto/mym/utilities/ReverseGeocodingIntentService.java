/*
 * Turns a LocationBO's coordinates into a text address on an IntentService worker thread and
 * reports the result through the default EventBus. decodeAddress puts the location, and optionally
 * a caller's Parcelable, into intent extras and starts the service. onHandleIntent asks Geocoder
 * for one address, writes its lines into the LocationBO joined by the line separator, and posts a
 * ReverseGeocodingEvent that carries the caller's object back. An event is also posted when the
 * lookup fails or finds nothing, so subscribers must handle a location with no address set.
 */
package com.peldeto.mym.utilities;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ReverseGeocodingIntentService extends IntentService {

    /**
     * The extra keys only need to match between decodeAddress and onHandleIntent, which both read
     * these constants.
     */
    private static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress";
    private static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    private static final String EXTRA_OBJECT = "EXTRA_OBJECT";

    public ReverseGeocodingIntentService() {
        super("ReverseGeocodingIntentService");
    }

    /**
     * IntentService uses the given name for its worker thread.
     */
    public ReverseGeocodingIntentService(String name) {
        super(name);

    }

    /**
     * Does nothing for a null location. If startService throws, the code tries again with
     * startForegroundService on API 26 and above, or with another startService call on older
     * versions.
     */
    public static void decodeAddress(Context context, LocationBO locationBO) {
        if (locationBO != null) {
            Intent intent = new Intent(context, ReverseGeocodingIntentService.class);
            intent.putExtra(LOCATION_DATA_EXTRA, locationBO);
            try {
                context.startService(intent);
            } catch (Exception e){
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        }
    }

    /**
     * Like the two-argument overload, but it also passes object back in the event, and it calls
     * startService with no fallback, so an exception from that call reaches the caller.
     */
    public static void decodeAddress(Context context, Parcelable object, LocationBO locationBO) {
        if (locationBO != null) {
            Intent intent = new Intent(context, ReverseGeocodingIntentService.class);
            intent.putExtra(LOCATION_DATA_EXTRA, locationBO);
            intent.putExtra(EXTRA_OBJECT, object);
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }
        // The default locale sets the language of the returned address text.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        LocationBO locationBO = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        Parcelable object = intent.getParcelableExtra(EXTRA_OBJECT);
        List<Address> addressList = null;
        if (locationBO != null) {
            try {
                // A maximum of 1 means that at most the first match is used.
                addressList = geocoder.getFromLocation(
                        locationBO.getLatitude(),
                        locationBO.getLongitude(), 1);
            } catch (IOException ioException) {
                Logger.get().w(ReverseGeocodingIntentService.class, " ", "onHandleIntent", "Could not geocode to address => " + ioException.getMessage());
            }
        }

        // The list stays null when the intent had no location or the lookup threw an IOException.
        // The event is still posted, with the location unchanged.
        if (addressList == null || addressList.isEmpty()) {
            Logger.get().w(ReverseGeocodingIntentService.class, " ", "onHandleIntent", "No address found for coordinates");
            EventBus.getDefault().post(new ReverseGeocodingEvent(object, locationBO));
        } else {
            Address address = addressList.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();
            // With more than one line, each line is kept as it is. With a single line, it is split
            // on ", ", so "1 Main St, 75001 Paris, France" becomes three fragments. With no lines,
            // the fragment list stays empty and the address becomes an empty string.
            if (address.getMaxAddressLineIndex() > 0) {
                // getMaxAddressLineIndex() is the index of the last line, so it is included
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
            } else if (address.getMaxAddressLineIndex() == 0) {
                try {
                    addressFragments.addAll(Arrays.asList(TextUtils.split(address.getAddressLine(0), ", ")));
                } catch (Exception e) {
                    Logger.get().e(this.getClass(), " ", "onHandleIntent", "Could not get address lines at position 0 ", e);
                }
            }
            // The joined address overwrites any address already on the location object. This is
            // the same object that goes into the event.
            locationBO.setAddress(TextUtils.join(System.getProperty("line.separator"), addressFragments));
            EventBus.getDefault().post(new ReverseGeocodingEvent(object, locationBO));
        }
    }

    /**
     * Event carrying the location and the caller's object. The object is null when decodeAddress
     * was called without one.
     */
    public static class ReverseGeocodingEvent {
        private final LocationBO locationBO;
        private Object object;

        /**
         * This constructor leaves object null.
         */
        public ReverseGeocodingEvent(LocationBO locationBO) {
            this.locationBO = locationBO;
        }
        public ReverseGeocodingEvent(Object object, LocationBO locationBO) {
            this.object = object;
            this.locationBO = locationBO;
        }

        public LocationBO getLocationBO() {
            return locationBO;
        }

        public Object getObject() {
            return object;
        }
    }
}
