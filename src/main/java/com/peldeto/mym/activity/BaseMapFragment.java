/*
 * Centres a map on the device's position once location permission is granted, with a world-view
 * fallback. After the map arrives through onMapReadyCallback, which stores it in googleMap, a
 * subclass calls getLocationPermission. That method either goes straight to getDeviceLocation or
 * asks for permission and resumes in onRequestPermissionsResult. getDeviceLocation reads the fused
 * provider's last location, moves the camera there at zoom 15 and calls onLocationComplete. A
 * denied permission, disabled GPS, a missing fix or a failed task instead falls back to
 * moveToCountry, while camera-idle events and map readiness go to the abstract hooks subclasses
 * implement.
 */
package com.peldeto.mym.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.peldeto.mym.R;

public abstract class BaseMapFragment extends BaseFragmentNew {

    /**
     * Request code that ties the request made in getLocationPermission to the check in
     * onRequestPermissionsResult.
     */
    private final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 100;

    protected GoogleMap googleMap;

    protected SupportMapFragment mapFragment;

    /**
     * Null until getDeviceLocation resolves; after that it holds either the real fix or the 0,0
     * location written by moveToCountry.
     */
    protected Location lastKnownLocation = null;

    protected void getLocationPermission() {

        // Only fine location is checked; if it is already held, no dialog is shown and the lookup
        // starts at once.
        if (ContextCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getDeviceLocation();
        } else {
            String[] permissions;
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            // Asks for coarse and fine together; the answer returns through
            // onRequestPermissionsResult with this request code.
            requestPermissions(permissions,
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            // grantResults[0] is the outcome for the first requested permission, coarse location;
            // an empty array counts as a denial and leads to the fallback.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getDeviceLocation();
            } else {
                moveToCountry();
            }
        }
    }

    protected void getDeviceLocation() {
        // Needs the map delivered to onMapReadyCallback; if it is called earlier, nothing happens
        // and no fallback runs either.
        if (googleMap == null) {
            return;
        }

        // isGPSProviderEnabled also opens the enable-GPS dialog when it returns false, so the user
        // sees that dialog while the camera falls back.
        if (!isGPSProviderEnabled()) {
            moveToCountry();
            return;
        }
        try {
            // Throws SecurityException without location permission, which the catch below only
            // logs, so no camera move or fallback follows.
            googleMap.setMyLocationEnabled(true);

            FusedLocationProviderClient locationProviderClient = LocationServices
                    .getFusedLocationProviderClient(getContext());
            // getLastLocation can succeed with a null result when no fix is cached; that case is
            // treated like a failed task.
            locationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(@NonNull Task task) {
                    if (task.isSuccessful()) {
                        // Set the map's camera position to the current location of the device.
                        lastKnownLocation = (Location) task.getResult();
                        if (lastKnownLocation != null) {
                            // Zoom 15 gives a street-level view around the fix; moveTo uses the
                            // same level.
                            googleMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(new LatLng(lastKnownLocation.getLatitude(),
                                            lastKnownLocation.getLongitude()), 15));
                            googleMap.setMyLocationEnabled(true);
                            onLocationComplete();
                        } else {
                            moveToCountry();
                        }
                    } else {
                        moveToCountry();
                    }
                }
            });

        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    /**
     * Only the GPS provider is queried, so a device with just network location switched on is
     * treated as disabled.
     */
    public boolean isGPSProviderEnabled() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(
                Context.LOCATION_SERVICE);
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            buildAlertMessageNoGps();
        }
        return enabled;
    }

    private void buildAlertMessageNoGps() {
        // Not cancelable: the user must pick Yes, which opens the system location settings, or No,
        // which only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.AssistanceCard_Map_Popup_Gps))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Common_Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(getString(R.string.Common_No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores a 0,0 location tagged with the network provider, shows the whole world at zoom 0
     * centred on 0,0, and hides the my-location button.
     */
    private void moveToCountry() {
        Log.d("BaseMapFragment", "Current location is null. Using defaults.");
        lastKnownLocation = new Location("network");
        lastKnownLocation.setLatitude(0);
        lastKnownLocation.setLongitude(0);
        LatLng latLng = new LatLng(0, 0);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 0));
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    protected void moveTo(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        googleMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(latLng, 15));
    }

    /**
     * Runs on every camera-idle event through the listener field of the same name.
     */
    protected abstract void onCameraIdleListener();

    protected abstract void mapReady();

    protected abstract void onLocationComplete();

    @Override
    public void onStart() {
        super.onStart();
        // The field initializer covers the first start; this rebuilds the listener after onStop
        // has cleared it.
        if (onCameraIdleListener == null) {
            onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    onCameraIdleListener();
                }
            };
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After onStop, this field is null until onStart rebuilds it.
        onCameraIdleListener = null;
    }

    /**
     * Null between onStop and the next onStart, so it has to be read while the fragment is started
     * to get a live listener.
     */
    protected GoogleMap.OnCameraIdleListener onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            onCameraIdleListener();
        }
    };

    protected OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {

        @Override
        public void onMapReady(GoogleMap map) {
            googleMap = map;
            // The my-location button stays hidden until a subclass turns it on; moveToCountry
            // hides it again.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            mapReady();
        }
    };
}
