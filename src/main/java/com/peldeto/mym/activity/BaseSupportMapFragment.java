/*
 * Manages a Google Play services client for map fragments, checks the device location settings and
 * sets a fallback camera position. A subclass builds and connects the client with
 * initGooglePlayServices and tears it down with destroyGooglePlayServices. checkLocationSettings
 * then asks the settings API whether the current request priority can be met. It either calls
 * onLocationEnabled directly or shows the system resolution dialog, whose answer returns through
 * onActivityResult to onLocationEnabled or onLocationDisabled. manageLocationPermission requires
 * both coarse and fine location, zoomOnCountry centres the map on the device's country with a
 * fixed point in France as fallback, and the fragment stays registered on the default EventBus
 * while started.
 */
package com.peldeto.mym.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.peldeto.mmx.dealers.idealers.util.LocaleUtils;
import com.peldeto.mmx.userprofile.implementation.util.Connectivity;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.events.EmptyEvent;
import com.peldeto.mym.utilities.MapsUtils;
import com.peldeto.mym.utilities.permission.PermissionHelper;
import com.peldeto.mym.utilities.permission.RequestPermissionCallback;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class BaseSupportMapFragment extends SupportMapFragment {

    /**
     * Null until initGooglePlayServices; checkLocationSettings does nothing while it is null, and
     * getLastLocation passes it straight to the fused API.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Not assigned here; the camera methods below skip their move while it is null, and
     * isVisibleOnMap returns false.
     */
    protected GoogleMap map;

    protected final static String PREF_LOCATION_PERMISSIONS_ASK_AGAIN = "PERMISSIONS_FIND_MY_CAR_ASK_AGAIN";

    /**
     * Passed to PermissionHelper, and reported to the callback directly when both location
     * permissions are already held.
     */
    protected final static int REQUEST_PERMISSION_CODE_READ_LOCATION = 100;
    /**
     * Identifies the settings resolution dialog's answer in onActivityResult.
     */
    protected final static int CHECK_LOCATION_ENABLED_REQUEST_CODE = 1000;

    /**
     * Priority used by the next checkLocationSettings call; setLocationRequestPriority changes it
     * beforehand.
     */
    protected int locationRequestPriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;

    /**
     * Country-level zoom shared by both camera fallbacks.
     */
    private final static float DEFAULT_ZOOM = 4f;

    /**
     * Fallback camera centre for when the device's country cannot be geocoded or the device is
     * offline.
     */
    public final static double LATITUDE_FRANCE = 46.227638;
    public final static double LONGITUDE_FRANCE = 2.213749;

    /**
     * Static shortcut to MapsUtils, usable without a fragment instance.
     */
    public static LatLngBounds adjustBoundsForMaxZoomLevel(LatLngBounds bounds) {
        return MapsUtils.adjustBoundsForMaxZoomLevel(bounds);
    }

    /**
     * The same callback objects must be handed to destroyGooglePlayServices, which unregisters
     * them by reference.
     */
    protected void initGooglePlayServices(GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(listener)
                .addApi(LocationServices.API).build();
        // Connecting is asynchronous; the outcome arrives through the given callbacks.
        mGoogleApiClient.connect();
    }

    protected void destroyGooglePlayServices(GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.unregisterConnectionCallbacks(callbacks);
            mGoogleApiClient.unregisterConnectionFailedListener(listener);
            // Callbacks are removed whether or not the client is connected; only a connected
            // client is disconnected.
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    public void checkLocationSettings() {
        if(mGoogleApiClient!=null) {
            // This request only describes what the settings must support; no location updates are
            // requested with it here.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(locationRequestPriority);
            locationRequest.setExpirationDuration(200);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            // Marks location as required for the dialog shown on RESOLUTION_REQUIRED.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            onLocationEnabled();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Started from this fragment so the answer comes back to its
                            // onActivityResult with code 1000; if the dialog cannot be shown, the
                            // failure is only logged and neither hook runs.
                            try {
                                startIntentSenderForResult(status.getResolution().getIntentSender(),
                                        CHECK_LOCATION_ENABLED_REQUEST_CODE, null, 0, 0, 0, null);
                            } catch (Exception e) {
                                Logger.get().w(getClass(), " ", "checkLocationSettings", "Could not display dialog to enable location settings", e);
                            }
                            break;
                        // The settings cannot be changed through a dialog, and neither
                        // onLocationEnabled nor onLocationDisabled is called.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Other request codes, and result codes other than OK and CANCELED, are ignored.
        switch (requestCode) {
            case CHECK_LOCATION_ENABLED_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onLocationEnabled();
                            }
                        }, 1000);
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        onLocationDisabled();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    protected abstract void onLocationDisabled();

    protected abstract void onLocationEnabled();

    protected void zoomOnCountry() {
        try {
            // A Locale with an empty language and the device's country code gives the country name
            // in the default locale, for example "DE" gives "Germany" on an English device; the
            // geocoder searches for that name.
            final String country = new Locale("", LocaleUtils.getDeviceCountryCode(getActivity())).getDisplayCountry();
            if (Connectivity.isOnline(getContext())) {
                // Geocoding runs on a background thread; onPostExecute moves the camera back on
                // the main thread.
                new AsyncTask<String, Void, List<Address>>() {

                    @Override
                    protected List<Address> doInBackground(String... params) {
                        List<Address> addresses = null;
                        try {
                            Geocoder geocoder = new Geocoder(getContext());
                            // At most one match is requested; a geocoder failure becomes an empty
                            // list, which leads to the France fallback.
                            addresses = geocoder.getFromLocationName(country, 1);
                        } catch (Exception e) {
                            Logger.get().w(getClass(), " ", "zoomOnCountry", "Could not geocode current country", e);
                            addresses = Collections.emptyList();
                        }
                        return addresses;
                    }

                    @Override
                    protected void onPostExecute(List<Address> addresses) {
                        // Exactly one result is needed; null or zero results fall back to France.
                        // Bounds built from one point have that point as their centre, so the
                        // camera lands on the geocoded coordinates at zoom 4.
                        if (addresses != null && addresses.size() == 1) {
                            LatLngBounds.Builder builder = LatLngBounds.builder()
                                    .include(new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude()));
                            LatLngBounds bounds = builder.build();
                            if (map != null) {
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), DEFAULT_ZOOM));
                            }
                        } else {
                            zoomOnDefaultFrance();
                        }
                    }
                }.execute(country);
            } else {
                zoomOnDefaultFrance();
            }
        } catch (Exception e) {
            // Any exception while building the country name or starting the task also ends in the
            // France fallback.
            zoomOnDefaultFrance();
        }
    }

    protected void zoomOnDefaultFrance() {
        if (map != null) {
            // Single-point bounds again: the centre is the point itself, so the camera goes to
            // LATITUDE_FRANCE, LONGITUDE_FRANCE at zoom 4.
            LatLngBounds.Builder builder = LatLngBounds.builder()
                    .include(new LatLng(LATITUDE_FRANCE, LONGITUDE_FRANCE));
            LatLngBounds bounds = builder.build();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), DEFAULT_ZOOM));
        }
    }

    protected void setLocationRequestPriority(int requestPriority)
    {
        locationRequestPriority = requestPriority;
    }

    protected Location getLastLocation(){
        // Both coarse and fine must be held; otherwise null is returned without touching the
        // client.
        if(!PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
            || !PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
            return null;

        // Can return null when no fix is cached; the client must already have been built by
        // initGooglePlayServices.
        return LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);
    }

    protected boolean isVisibleOnMap(LatLng latLng) {
        if (map == null) {
            return false;
        }
        // Checked against the camera's current visible region, so the answer changes as the camera
        // moves.
        return map.getProjection().getVisibleRegion().latLngBounds.contains(latLng);
    }

    protected void manageLocationPermission(final RequestPermissionCallback requestPermissionCallback, final String className) {
        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Already granted: the callback runs at once with the same request code and permission
            // list a real request would report.
            requestPermissionCallback.onPermissionGranted(BaseSupportMapFragment.REQUEST_PERMISSION_CODE_READ_LOCATION, Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION));
        } else if (isAdded()) {
            // The rationale text is the location-permission message filled in with the app name.
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, BaseSupportMapFragment.REQUEST_PERMISSION_CODE_READ_LOCATION,
                    getString(R.string.Permission_Location_FindMyCar, getString(R.string.app_name)), className, requestPermissionCallback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * greenrobot EventBus 2 refuses to register a subscriber without an onEvent method, so this
     * handler lets onStart register the fragment even when a subclass declares none.
     */
    public void onEventMainThread(EmptyEvent emptyEvent) {
        // empty on purpose
    }
}
