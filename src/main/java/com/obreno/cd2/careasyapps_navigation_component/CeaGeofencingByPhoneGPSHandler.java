/*
 * Polls the phone's last known location every 30 seconds and reports whether it lies within a
 * circular geofence. The constructor reports success at once because nothing is subscribed.
 * setGeofencingDataAndStart stores the centre and radius, creates a main-thread Handler and runs
 * the first check immediately. After that, mStatusChecker reposts itself until stopRepeatingTask
 * removes it. Each check picks the better of the GPS and network fixes and sends "true" or "false"
 * only when the verdict changes.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

class CeaGeofencingByPhoneGPSHandler {

    private final static int INTERVAL_BETWEEN_EXECUTIONS = 30000;

    private CeaSmartAppsDevice device;
    private HandlerCallback callback;

    private Location centerLocation;
    private int maxMetersOfDistance;

    /**
     * This starts empty, so the first check that finds a location always reports.
     */
    private String lastResult = "";

    private Handler mHandler;
    /**
     * Reposting from finally keeps polling going even when a check throws, for example when the
     * session's context cannot be reached.
     */
    private Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                Context context = device.getCeaConnection().getCeaSessionParams().getContext();
                getLocation(context);
            } finally {
                mHandler.postDelayed(mStatusChecker, INTERVAL_BETWEEN_EXECUTIONS);
            }
        }
    };

    private static final String TAG = "GPSLocationHandler";

    CeaGeofencingByPhoneGPSHandler(CeaSmartAppsDevice device, HandlerCallback callback) {
        this.device = device;
        this.callback = callback;

        callback.onSuccess();
    }

    public void setGeofencingDataAndStart(CeaNavigationLatLong latLong, int maxMeters) {
        this.maxMetersOfDistance = maxMeters;
        this.centerLocation = new Location("");
        this.centerLocation.setLongitude(latLong.getLongitude());
        this.centerLocation.setLatitude(latLong.getLatitude());

        // The Handler is bound to the main Looper, which is always looping, so posted checks run
        // on the main thread whichever thread calls this.
        mHandler = new Handler(Looper.getMainLooper());
        mStatusChecker.run();
    }

    /**
     * mHandler is created only in setGeofencingDataAndStart, so this must be called after it. It
     * removes the pending next check.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }

    private void getLocation(Context context) {
        Location location = getCurrentLocation(context);

        // A null location skips the check and leaves lastResult and the callback untouched. This
        // happens when there is no permission, no enabled provider or no cached fix.
        if (centerLocation != null && location != null) {
            float distanceTo = centerLocation.distanceTo(location);
            Log.d(TAG, "getLocation: Current Distance to center:" + distanceTo);

            String currentResult;
            // A distance exactly equal to the radius counts as inside.
            if (distanceTo > maxMetersOfDistance) {
                // phone is outside the geofence
                currentResult = "false";
            } else {
                // phone is inside the geofence
                currentResult = "true";
            }

            if (!lastResult.equals(currentResult)) {
                callback.onResultValueUpdated(currentResult);
                lastResult = currentResult;
            }
        }
    }

    private Location getCurrentLocation(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Returns null when the location service is absent, when neither location permission is
        // granted, or when no enabled provider has a cached fix. Only cached fixes are read, and
        // no new fix is requested.
        if (locationManager == null) {
            return null;
        } else {
            boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnable =
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Location locationGps = null;
            Location locationNetwork = null;
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {

                return null;
            }

            if (isGpsEnable) {
                locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            if (isNetworkEnable) {
                locationNetwork =
                        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // getAccuracy is a radius in metres, so the smaller value is the better fix. GPS at 20
            // m beats network at 50 m, and on a tie GPS wins.
            if (locationGps != null && locationNetwork != null) {
                if (locationGps.getAccuracy() > locationNetwork.getAccuracy()) {
                    return locationNetwork;
                } else {
                    return locationGps;
                }
            } else if (locationGps != null) {
                return locationGps;
            } else if (locationNetwork != null) {
                return locationNetwork;
            }
            return null;
        }
    }
}
