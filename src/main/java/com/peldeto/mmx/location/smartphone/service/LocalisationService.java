package com.peldeto.mmx.location.smartphone.service;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.location.ilocation.service.LocationInterfaceService;
import com.peldeto.mmx.location.ilocation.service.LocationUpdatedListener;
import com.peldeto.mmx.location.smartphone.R;
import com.peldeto.mmx.location.smartphone.dao.SavedLocationDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles localisations coming from the smartphone.
 */
public class LocalisationService implements LocationInterfaceService, TimeoutListener {

    /**
     * get Location timeout (ms).
     */
    private final int GET_LOCATION_TIMEOUT_MS = 20000;

    /**
     * enable GPS timeout (ms).
     */
    private final int ENABLE_GPS_TIMEOUT_MS = 20000;

    /**
     * Location recent max time (ms).
     */
    private final int LOCATION_RECENT_MAX_TIME_MS = 300000;

    /**
     * Context.
     */
    private Context context;

    /**
     * Location Manager.
     */
    private LocationManager locationManager;

    /**
     * Current location provider.
     */
    private String locationProvider;

    /**
     * Current Vehicle VIN.
     */
    private String currentVin;

    /**
     * LocationUpdatedListener.
     */
    private LocationUpdatedListener mListener;

    /**
     * Location Saved DAO.
     */
    private SavedLocationDAO locationDAO;

    /**
     * Constructor.
     *
     * @param context the context.
     */
    public LocalisationService(Context context) {
        this.context = context.getApplicationContext();
        // Requests and single updates go through this system service; the DAO gets the application
        // context so it never keeps an activity.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.locationDAO = new SavedLocationDAO(context.getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocationBO getDestination(String vin) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocationBO getSavedLocation(String vin, boolean forceRefresh) {
        // forceRefresh is ignored; the stored row is returned as is, or null when there is none.
        return locationDAO.getLocation(vin);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocationBO saveLocalisation(String vin, final Context context, LocationUpdatedListener listener) {
        // The vin and listener are kept in fields and read by later callbacks, so a second call
        // before the first finishes redirects the earlier result.
        currentVin = vin;
        mListener = listener;

        // The permission is checked against the application context; without it nothing is
        // requested and the listener is never called.
        if (this.context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // GPS enabled ?
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Yes GPS
                requestGPSLocation();
            } else {
                // GPS not enable, ask to user to enable it.
                try {
                    // The dialog needs the caller's context, an activity, not the stored
                    // application context; the catch below handles callers that cannot show one.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(R.string.dialog_turn_gps_on_title);
                    alertDialogBuilder.setMessage(R.string.dialog_turn_gps_on_message);
                    alertDialogBuilder.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // A single update on the GPS provider is registered before the
                                    // settings screen opens, so its onProviderEnabled can restart
                                    // a real GPS request once the user turns GPS on.
                                    requestGPSEnabled();

                                    Intent viewIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    context.startActivity(viewIntent);
                                }
                            });

                    alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Declining falls back to the network provider directly.
                                requestNetworkLocation();
                            }
                    });

                    Dialog dialog = alertDialogBuilder.create();
                    // Touching outside and the back key are disabled so the user must pick OK or
                    // Cancel and one of the two paths always starts.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Exception e) {
                    Logger.get().w(this.getClass(), "location-smartphone", "saveLocalisation",
                            "Not currently in an activity. Could not create a dialog to enable GPS =>" + e.getMessage());
                    requestNetworkLocation();
                }
            }
        } else {
            Logger.get().w(this.getClass(), "location-smartphone", "saveLocalisation",
                    "ACCESS_FINE_LOCATION permission not granted");
        }

        // The location is always delivered later through the listener, never returned here.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveLocalisation(String vin, Context context, LocationBO locationBO) {
        this.currentVin = vin;
        locationDAO.insertOrUpdateLocation(vin, locationBO);
    }

    public static String getVersion() {
        return "1.2.2-SNAPSHOT";
    }

    /**
     * Requests a GPS Location.
     */
    private void requestGPSLocation() {
        this.locationProvider = LocationManager.GPS_PROVIDER;
        // The null looper means callbacks arrive on the calling thread's looper, so this must be
        // called from a thread that has one.
        this.locationManager.requestSingleUpdate(locationProvider, new TimeoutLocationListener(GET_LOCATION_TIMEOUT_MS, this), null);

        Logger.get().i(this.getClass(), "location-smartphone", "requestGPSLocation",
                "Requesting GPS location...");
    }

    /**
     * Requests a Network Location.
     */
    private void requestNetworkLocation() {
        this.locationProvider = LocationManager.NETWORK_PROVIDER;
        this.locationManager.requestSingleUpdate(locationProvider, new TimeoutLocationListener(GET_LOCATION_TIMEOUT_MS, this), null);

        Logger.get().i(this.getClass(), "location-smartphone", "requestNetworkLocation",
                "Requesting Network location...");
    }

    /**
     * Waits for GPS to be Enabled, then request location.
     */
    private void requestGPSEnabled() {
        this.locationProvider = LocationManager.GPS_PROVIDER;
        this.locationManager.requestSingleUpdate(locationProvider, new TimeoutLocationListener(ENABLE_GPS_TIMEOUT_MS, this), null);

        Logger.get().i(this.getClass(), "location-smartphone", "saveLocalisation",
                "Waiting for the user to enable GPS...");
    }

    /**
     * Requests Last Known Location.
     */
    private void requestLastKnownLocation() {
        Logger.get().i(this.getClass(), "location-smartphone", "requestLastKnownLocation",
                "Requesting Last Known location...");

        // Try to get the last known location
        final Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);

        if (lastKnownLocation != null) {
            // A last known fix is used only if it is under 300000 ms (5 minutes) old; older fixes
            // remove the stored location instead.
            if (System.currentTimeMillis() - lastKnownLocation.getTime() < LOCATION_RECENT_MAX_TIME_MS) {
                // Recent location
                mListener.onCurrentLocationRetrieved(androidLocationToLocationBO(lastKnownLocation));
            } else {
                // Old location
                locationDAO.deleteLocation(currentVin);
                // mListener is checked here but not in the recent-location branch above.
                if (mListener != null) {
                    mListener.onCurrentLocationRetrieved(null);
                }
            }
        } else {
            Logger.get().i(this.getClass(), "location-smartphone", "requestLastKnownLocation",
                    "No location found. Delete the existing one for this vehicle.");

            locationDAO.deleteLocation(currentVin);

            if (mListener != null) {
                mListener.onCurrentLocationRetrieved(null);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteLocalisation(String vin, LocationBO locationBO) {
        locationDAO.deleteLocation(vin);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setForceReload(boolean forceReload) {

    }

    @Override
    public void onTimeouted(LocationListener locationListener) {
        // The logged timeout is always GET_LOCATION_TIMEOUT_MS, even when the listener that timed
        // out was waiting for GPS to be enabled.
        Logger.get().w(this.getClass(), "location-smartphone", "onTimeout",
                "Request for current location timedout for %s after %d ms", locationProvider, GET_LOCATION_TIMEOUT_MS);

        // On GPS Enabling Timeouted or Current Location Timeouted
        // Timeout doit être traité dans le main thread
        // (c'est pour éviter le "forbiden creation of handler in a thread with no looper")
        Handler mainHandler = new Handler(context.getMainLooper());
        // The timeout arrives on a Timer thread; new location requests need a Looper, so the
        // fallback is posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // On Current Location Timeout
                if (LocationManager.GPS_PROVIDER.equals(locationProvider)) {
                    // GPS timed out: fall back on the network provider if it is enabled
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        requestNetworkLocation();
                    } else {
                        // When GPS times out and the network provider is disabled, the last
                        // known location is used instead.
                        requestLastKnownLocation();
                    }
                } else {
                    // Last known location
                    requestLastKnownLocation();
                }
            }
        });
    }

    /**
     * Location Listener with Timeout.
     */
    public class TimeoutLocationListener implements LocationListener {
        /**
         * Timeout Timer.
         */
        protected Timer timerTimeout;

        /**
         * Constructor.
         *
         * @param timeoutMs the timeout in milliseconds.
         * @param listener  the timeout listener to notify.
         */
        public TimeoutLocationListener(long timeoutMs, final TimeoutListener listener) {
            // One Timer thread per listener; it is cancelled either when a location arrives or
            // after the timeout fires.
            timerTimeout = new Timer();
            timerTimeout.schedule(
                    new TimerTask() {
                        /**
                         * Handled timeout.
                         */
                        @Override
                        public void run() {
                            if (!stopLocationUpdateAndTimer()) {
                                return;
                            }
                            // The listener is removed before onTimeouted, so no fix is
                            // delivered afterwards.
                            if (listener != null) {
                                listener.onTimeouted(TimeoutLocationListener.this);
                            }
                        }
                    }, timeoutMs);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLocationChanged(Location location) {
            if (!stopLocationUpdateAndTimer()) {
                return;
            }
            LocationBO lLocationBO;

            // A null location clears the stored row so a stale position is not returned
            // afterwards.
            if (location == null) {
                locationDAO.deleteLocation(currentVin);
                lLocationBO = null;

                Logger.get().i(LocalisationService.class, "location-smartphone", "onLocationChanged",
                        "Location was deleted from database because it was null.");
            } else {
                lLocationBO = androidLocationToLocationBO(location);
                locationDAO.insertOrUpdateLocation(currentVin, lLocationBO);

                Logger.get().i(LocalisationService.class, "location-smartphone", "onLocationChanged",
                        "Location was successfully stored in database.");
            }

            if (mListener != null) {
                mListener.onCurrentLocationRetrieved(lLocationBO);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onProviderEnabled(String provider) {
            // Reacts only while the current request is for GPS, i.e. the user enabled GPS after
            // the dialog; the waiting request is dropped and a normal GPS request with the shorter
            // flow starts.
            if (LocationManager.GPS_PROVIDER.equals(provider) && locationProvider.equals(provider)) {
                stopLocationUpdateAndTimer();
                requestGPSLocation();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onProviderDisabled(String provider) {
        }

        /**
         * Stop request location timer and location update.
         *
         * @return false when the timer was already stopped, by a fix or by the timeout
         */
        private synchronized boolean stopLocationUpdateAndTimer() {
            // Safe to call twice: the timer field is set to null after the first cancel.
            locationManager.removeUpdates(this);

            if (timerTimeout == null) {
                return false;
            }
            timerTimeout.cancel();
            timerTimeout.purge();
            timerTimeout = null;
            return true;
        }
    }

    /**
     * Transforms a {@link Location} into a {@link LocationBO}.
     *
     * @param androidLocation the {@link Location}.
     * @return the {@link LocationBO}.
     */
    private LocationBO androidLocationToLocationBO(Location androidLocation) {
        LocationBO lLocationBO = new LocationBO();

        // Coordinates are narrowed to float, keeping about 7 significant digits; the address is
        // left unset.
        lLocationBO.setLatitude((float) androidLocation.getLatitude());
        lLocationBO.setLongitude((float) androidLocation.getLongitude());
        lLocationBO.setDate(new Date(androidLocation.getTime()));

        return lLocationBO;
    }
}
