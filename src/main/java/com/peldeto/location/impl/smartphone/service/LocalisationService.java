package com.peldeto.location.impl.smartphone.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.peldeto.location.impl.smartphone.R;
import com.peldeto.location.impl.smartphone.dao.SavedLocationDAO;
import com.peldeto.location.impl.smartphone.util.LibLogger;
import com.peldeto.location.interfaces.bo.LocationBO;
import com.peldeto.location.interfaces.service.LocationInterfaceService;
import com.peldeto.location.interfaces.service.LocationUpdatedListener;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * LocalisationService management class.
 * It allows saving / retrieving user localisation from the smartphone for a specific VIN.
 */
public class LocalisationService implements LocationInterfaceService, TimeoutListener {

    private SavedLocationDAO locationDAO;

	private Context context;
	private LocationManager locationManager;

	private String locationProvider;
	private String currentVin;

    /**
     * Not read by the code shown; every request uses GET_LOCATION_TIMEOUT_MS.
     */
    private static final int ENABLE_GPS_TIMEOUT_MS = 20000;
    private static final int GET_LOCATION_TIMEOUT_MS = 20000;
    /**
     * 300000 ms = 5 × 60 × 1000, the maximum age of a last known fix that is still accepted.
     */
    private static final int LOCATION_RECENT_MAX_TIME_MS = 300000; // 5 min

    private LocationUpdatedListener mListener;

    /**
     * Instantiate the DAO.
     * @param context
     *             Application context.
     */
    public LocalisationService(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationDAO = new SavedLocationDAO(context.getApplicationContext());
	}

    @Override
    public LocationBO getSavedLocation(String vin, boolean currentLocalisation) {
        return locationDAO.getLocation(vin);
    }

    @Override
    public LocationBO getDestination(String vin) {
        // Not handled by this implementation
        return null;
    }

    @Override
    public void setForceReload(boolean b) {
        // NO force reload because no cache
    }

    @Override
    public LocationBO saveLocalisation(String vin, final Context currentContext, LocationUpdatedListener listener) {

        // Stored in fields because the asynchronous listener callbacks read currentVin and
        // mListener later. A new call overwrites them, so the results of an earlier pending
        // request go to the new VIN and listener.
        currentVin = vin;
        mListener = listener;

        // Check if GPS provider Status
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestGPSLocation();
        } else {
            try {
                // Building a dialog needs an Activity context; any exception here falls back to a
                // network request without prompting.
                AlertDialog.Builder alb = new AlertDialog.Builder(currentContext);
                alb.setTitle(R.string.dialog_turn_gps_on_title);
                alb.setMessage(R.string.dialog_turn_gps_on_message);
                alb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The GPS request is registered before the settings screen opens, so the
                        // fix can arrive once the user enables GPS. The listener's timeout still
                        // runs while the user is in settings.
                        LocalisationService.this.requestGPSEnabled();

                        // Launch settings, allowing user to make a change
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        currentContext.startActivity(intent);
                    }
                });
                alb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Do not turn on GPS --> use network localisation
                        requestNetworkLocation();
                    }
                });

                Dialog alertDialog = alb.create();
                // Keeps the user from dismissing the dialog (outside touch or back key) without
                // choosing. Otherwise no location request would be made.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();

            } catch(Exception e) {
                LibLogger.get().w(getClass(), "saveLocalisation", "Not currently in an activity. Could not create a dialog to enable GPS =>" + e.getMessage());
                requestNetworkLocation();
            }
        }
        // The result is delivered asynchronously through the listener, never as the return value.
        return null;
    }

    @Override
    public void saveLocalisation(String vin, Context context, LocationBO locationBO) {
        currentVin = vin;
        locationDAO.insertOrUpdateLocation(currentVin, locationBO);
    }

    /**
     * Request the single GPS location with a timeout
     */
    private void requestGPSLocation() {
        locationProvider = LocationManager.GPS_PROVIDER;
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
                new TimeoutLocationListener(GET_LOCATION_TIMEOUT_MS,LocalisationService.this), null);
        LibLogger.get().i(getClass(), "requestGPSLocation", "Requesting GPS location...");
    }

    /**
     * Request the single network location with a timeout
     */
    private void requestNetworkLocation() {
        locationProvider = LocationManager.NETWORK_PROVIDER;
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                new TimeoutLocationListener(GET_LOCATION_TIMEOUT_MS,LocalisationService.this), null);
        LibLogger.get().i(getClass(), "requestNetworkLocation", "Requesting Network location...");
    }

    /**
     * Request the single GPS location with a timeout after he user turned on the GPS
     */
    private void requestGPSEnabled() {
        locationProvider = LocationManager.GPS_PROVIDER;
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
                new TimeoutLocationListener(GET_LOCATION_TIMEOUT_MS,LocalisationService.this), null);
        LibLogger.get().i(getClass(), "saveLocalisation", "Waiting for the user to enable GPS...");
    }

    /**
     * Request the last known location and delete or not the saved one
     * if it is null or too old
     */
    private void requestLastKnownLocation() {
        LibLogger.get().i(getClass(), "requestLastKnownLocation", "Requesting Last Known location...");

        // Queries the provider that made the last request, which is the network provider by the
        // time this runs from the timeout path.
        Location lastKnownLoc = locationManager.getLastKnownLocation(locationProvider);

        // TODO : Check if app is granted for permission

        // TODO : Ask permission if user did not granted the required permission

        // If the last known location exists, check how recent it is
        if (lastKnownLoc != null) {
            long currentTime = System.currentTimeMillis();
            // If the location is newer than LOCATION_RECENT_MAX_TIME_MS (5min), notify the listener with it
            if (currentTime - lastKnownLoc.getTime() < LOCATION_RECENT_MAX_TIME_MS) {
                if (mListener != null) {
                    mListener.onCurrentLocationRetrieved(androidLocationToLocationBO(lastKnownLoc));
                }
            } else {
                // else, delete the saved location
                locationDAO.deleteLocation(currentVin);
                if (mListener != null) {
                    mListener.onCurrentLocationRetrieved(null);
                }
            }
        } else {
            // Otherwise, delete the saved location
            LibLogger.get().i(getClass(), "requestLastKnownLocation", "No location found. Delete the existing one for this vehicle.");
            locationDAO.deleteLocation(currentVin);
            if (mListener != null) {
                mListener.onCurrentLocationRetrieved(null);
            }
        }
    }

    @Override
    public void deleteLocalisation(String vin, LocationBO destination) {
        locationDAO.deleteLocation(vin);
    }

    @Override
    public void onTimeouted(final LocationListener sender) {
        LibLogger.get().w(getClass(), "onTimeout", 
        		"Request for current location timedout for %s after %d ms", locationProvider, GET_LOCATION_TIMEOUT_MS);

        // The timeout fires on a Timer thread, so follow-up location requests are posted to the
        // main looper.
        final Handler mainHandler = new Handler(context.getMainLooper());
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // The fallback chain is GPS, then network, then last known location. If the
                // network provider is disabled after a GPS timeout, the last known location is used.
                if (LocationManager.GPS_PROVIDER.equals(locationProvider)) {
                    // IF GPS, check for Network location
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        requestNetworkLocation();
                    } else {
                        requestLastKnownLocation();
                    }
                } else {
                    // IF Network, request the last known location
                    requestLastKnownLocation();
                }
            }
        };
        mainHandler.post(runnable);
    }

    /**
     * Converts an Android location to this module LocationBO
     * @param location
     *            Location to be converted.
     * @return LocationBO object.
     */
    private LocationBO androidLocationToLocationBO(Location location) {
        LocationBO bo = new LocationBO();
        // Latitude and longitude are narrowed from double to float to fit LocationBO, which loses
        // precision. No address is set.
        bo.setLatitude((float) location.getLatitude());
        bo.setLongitude((float) location.getLongitude());
        bo.setDate(new Date(location.getTime()));

        return bo;
    }


    /**
     * Custom implementation of a LocationListener with a timeout
     */
    public class TimeoutLocationListener implements LocationListener {

        /**
         * One timer per listener. It is nulled after cancel so that a second stop does not touch a
         * cancelled timer.
         */
        protected Timer timerTimeout = new Timer();

        /**
         * Constructor for the TimeoutLocationListener
         * @param timeOutMS
         *            time to wait for a location in milli seconds
         * @param timeoutListener
         *            callback called after timeout
         */
        public TimeoutLocationListener(long timeOutMS, final TimeoutListener timeoutListener) {
            timerTimeout.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (!stopLocationUpdateAndTimer()) {
                        return;
                    }
                    if(timeoutListener != null) {
                        // Runs on the Timer thread after the updates are removed, so no fix is
                        // delivered afterwards.
                        timeoutListener.onTimeouted(TimeoutLocationListener.this);
                    }
                }
            }, timeOutMS);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!stopLocationUpdateAndTimer()) {
                return;
            }
            LocationBO newLocationBO = null;

            // A null fix removes the stored location for the current VIN, and the listener then
            // receives null.
            if (location == null) {
                // Delete the location

                locationDAO.deleteLocation(currentVin);
                LibLogger.get().i(LocalisationService.class, "onLocationChanged", "Location was deleted from database because it was null.");
            } else {
                // Save the new location
                newLocationBO = androidLocationToLocationBO(location);
                locationDAO.insertOrUpdateLocation(currentVin, newLocationBO);
                LibLogger.get().i(LocalisationService.class, "onLocationChanged", "Location was successfully stored in database.");
            }

            // And call back mListener with result: new location or null
            if (mListener != null) {
                mListener.onCurrentLocationRetrieved(newLocationBO);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Not used right now
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Restarts the GPS request when GPS becomes enabled and GPS is the active provider.
            // The old listener is stopped first so that only one request and timer remain.
            if (LocationManager.GPS_PROVIDER.equals(provider) && locationProvider.equals(provider)) {

                stopLocationUpdateAndTimer();

                requestGPSLocation();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Not used right now
        }

        /**
         * Stop the location update and the current timer
         *
         * @return false when the timer was already stopped, by a fix or by the timeout
         */
        private synchronized boolean stopLocationUpdateAndTimer() {
            // Stop location updates
            locationManager.removeUpdates(this);

            // Stop the Timer
            if(timerTimeout == null) {
                return false;
            }
            timerTimeout.cancel();
            timerTimeout.purge();
            timerTimeout = null;
            return true;
        }

    }
}
