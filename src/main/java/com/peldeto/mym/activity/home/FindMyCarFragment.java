/*
 * Shows the car's last known parking position on a Google map and lets the user park at their
 * current fix, move the marker by hand, get walking directions to the car or share its position.
 * The map is requested asynchronously in onActivityCreated. onMapReady then connects the Play
 * Services client and asks LocationStrategyService for the last saved position. Position and
 * reverse-geocoding results arrive as EventBus events, handled only while the fragment is resumed;
 * each one updates carLocation and redraws the marker, camera, address and date text and the
 * parked or moving banner. Parking and confirmed manual placement take the same redraw path and
 * also save the new position. The host, either the parent fragment or the activity, must implement
 * FindMyCarFragmentListener.
 */
package com.peldeto.mym.activity.home;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.gtm.GTMService;
import com.peldeto.location.interfaces.bo.LocationBO;
import com.peldeto.location.strategy.bo.EnumSource;
import com.peldeto.location.strategy.event.LocalisationStrategyNewPositionEvent;
import com.peldeto.location.strategy.service.LocationStrategyService;
import com.peldeto.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseSupportMapFragment;
import com.peldeto.mym.utilities.MapsUtils;
import com.peldeto.mym.utilities.ReverseGeocodingIntentService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomFloatingActionButton;
import com.peldeto.mym.view.TouchableWrapperFrameLayout;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Find my Car Map fragment
 */
@SuppressWarnings("WeakerAccess")
public class FindMyCarFragment extends BaseSupportMapFragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener {
    /**
     * Used only when the user's position is known but the car's is not, in the delayed camera move
     * of onLocationEnabled.
     */
    private static final float MAP_DEFAULT_ZOOM = 14;
    /**
     * Length in milliseconds of one fade of the status text while the car is reported moving. With
     * REVERSE repeat mode, one full blink (fade in and fade out) lasts 2000 ms.
     */
    private static final int ANIMATION_CONNECTED_DURATION = 1000;

    private TextView btnNavigate;
    private TextView txtDate;
    private TextView txtAddress;
    private ViewGroup layoutCarStatus;
    /**
     * Current car position; null means none is known. It is replaced by position events, parkCar,
     * the confirm dialog and undo, and its address is filled in by reverse geocoding.
     */
    private LocationBO carLocation;
    /**
     * Status code from the last position event, or STATUS_PARKED after parkCar. It keeps the int
     * default until one of these sets it.
     */
    private int carStatus;
    /**
     * Re-read from the fused provider or the map each time it is needed, so it may be null or
     * stale between reads.
     */
    private Location userLocation;
    private ViewGroup groupExpandable;
    private CustomFloatingActionButton fabNavigate;
    private CustomFloatingActionButton fabMyLocation;
    private TouchableWrapperFrameLayout mapContainer;
    /**
     * Decoded once in onActivityCreated and reused for every marker drawMarketAt adds.
     */
    private Bitmap bitmapMarkerIcon;
    /**
     * The parent fragment, or the activity when there is no parent fragment, resolved in
     * onActivityCreated.
     */
    private FindMyCarFragmentListener mListener;
    private TextView txtCarStatus;
    private ObjectAnimator animationStatus;
    private LocationStrategyService locationStrategyService;
    /**
     * backgroundTint of the colored FAB style, re-applied to the navigate FAB whenever
     * toggleFunctions enables it again.
     */
    private int fabParkColor;
    /**
     * Options of the last marker drawn. Once non-null, every later drawMarketAt clears the whole
     * map before adding its marker.
     */
    private MarkerOptions marker;

    /**
     * Inflates the layout, places the superclass's map view inside container_map and wires the
     * buttons. The FAB positions depend on laid-out geometry, so they are set in a one-shot global
     * layout listener rather than here.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_findmycar, container, false);

        // get map view
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        groupExpandable = (ViewGroup) root.findViewById(R.id.group_expandable);
        fabNavigate = (CustomFloatingActionButton) root.findViewById(R.id.fab_navigate);
        fabNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GTMService.getInstance(getContext()).pushClickEvent("Home", "Redirection", "Itinéraire");

                // The fix is read fresh on every tap. If the fused provider has none, the tap does
                // nothing, and navigateTo also needs a known car position before it launches
                // anything.
                userLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (userLocation != null) {
                    // navigate to
                    navigateTo();
                }
            }
        });
        // If the style lacks the attribute, the tint falls back to 0. The TypedArray must be
        // recycled once the color is read.
        TypedArray ta = getContext().obtainStyledAttributes(R.style.MyBase_FloatingActionButton_Colored, new int[]{R.attr.backgroundTint});
        fabParkColor = ta.getColor(0, 0);
        ta.recycle();

        fabMyLocation = (CustomFloatingActionButton) root.findViewById(R.id.fab_mylocation);
        fabMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GTMService.getInstance(getContext()).pushClickEvent("Home::Geolocalisation::icon", "Redirection", "geolocalisation");

                onMyLocationClicked();
            }
        });

        // position fabs once the layout is done
        groupExpandable.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A layout pass can still arrive after the fragment is detached, when getResources
                // would throw, so positioning is skipped then. mapContainer is assigned later in
                // onCreateView, but it is set by the time the layout has run.
                if (isAdded()) {
                    // anchor fabs to the bottom of the map
                    fabNavigate.anchorAt(mapContainer.getBottom());
                    // Stacks the location FAB one spacing dimension above the navigate FAB. It
                    // reads fabNavigate's top, so it must run after the navigate FAB is anchored.
                    fabMyLocation.anchorAt(fabNavigate.getTop() - getResources().getDimensionPixelSize(R.dimen.findmycar_fab_spacing));

                    // Both FABs move 6 dp to the left, converted to pixels for the current
                    // density.
                    fabMyLocation.setTranslationX(-UIUtils.dpToPx(getActivity(), 6));
                    fabNavigate.setTranslationX(-UIUtils.dpToPx(getActivity(), 6));

                    // The listener removes itself after its first attached pass, so the FABs are
                    // positioned once. Before API 16 only the deprecated method name exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        //noinspection deprecation
                        groupExpandable.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        groupExpandable.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        // attach map
        mapContainer = (TouchableWrapperFrameLayout) groupExpandable.findViewById(R.id.container_map);
        // The map view fills the container's width, and its height wraps the content.
        mapContainer.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        txtAddress = (TextView) root.findViewById(R.id.txt_address);
        txtDate = (TextView) root.findViewById(R.id.txt_date);
        btnNavigate = (TextView) root.findViewById(R.id.btn_navigate);
        // This text button saves the user's current position as the car position through parkCar.
        btnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parkCar();
            }
        });
        root.findViewById(R.id.action_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLocation();
            }
        });
        // The first child of layout_connected is used as the status text. The alpha animator (0 to
        // 1) is built once here and given its duration and repeat settings in refreshCarStatus.
        layoutCarStatus = (ViewGroup) root.findViewById(R.id.layout_connected);
        txtCarStatus = (TextView) layoutCarStatus.getChildAt(0);
        animationStatus = ObjectAnimator.ofFloat(txtCarStatus, View.ALPHA, 0f, 1f);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Obtained before getMapAsync, because onMapReady and refreshData both use it.
        locationStrategyService = LocationStrategyService.getInstance(getContext());
        // attach listener
        // as parent fragment or activity
        if (getParentFragment() != null) {
            // A parent fragment takes precedence over the activity. A failed cast is rethrown with
            // a message naming the class that must implement the listener.
            try {
                mListener = (FindMyCarFragmentListener) getParentFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getParentFragment().getClass().getSimpleName()
                        + " must implement FindMyCarFragmentListener");
            }
        } else {
            try {
                mListener = (FindMyCarFragmentListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().getClass().getSimpleName()
                        + " must implement FindMyCarFragmentListener");
            }
        }

        // init map (async)
        getMapAsync(this);

        // get map marker bitmap
        bitmapMarkerIcon = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.ic_find_my_car_picto);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregistration in onPause, so position and geocoding events
        // are only handled while the fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * EventBus delivers this on the main thread because of the method name. It stores the new car
     * position and status, then runs the same redraw path as a location-settings change.
     */
    public void onEventMainThread(LocalisationStrategyNewPositionEvent event) {
        carLocation = event.getLocationData();
        carStatus = event.getStatus();
        onLocationEnabled();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Kept in the inherited field. Every other method checks map for null because it stays
        // null until this callback runs.
        this.map = map;
        map.setMyLocationEnabled(true);

        // intercept touch callbacks
        map.setOnMarkerDragListener(this);
        map.setOnMapLongClickListener(this);
        map.setOnMapClickListener(this);
        map.setMyLocationEnabled(true);

        // disable builtin controls
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // Scrolling is off, so the view is only moved by zoomAroundLocations, zoomOnCountry and
        // the default-zoom move.
        map.getUiSettings().setScrollGesturesEnabled(false);

        // init google api client and connect it
        initGooglePlayServices(this, this);

        // The expandable group is only shown once the map exists. The saved-position request
        // returns nothing here; carLocation is set only by the event handler, parkCar, the confirm
        // dialog and undo.
        groupExpandable.setVisibility(View.VISIBLE);

        // get reference position
        // seek in saved data
        locationStrategyService.getLastSavedLocalisation(hasBTATrackingOrMapping());
    }

    @Override
    public void onDestroy() {
        // Pairs with initGooglePlayServices in onMapReady, using the same callbacks.
        destroyGooglePlayServices(this, this);
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The settings check is inherited. This fragment responds through its onLocationEnabled
        // and onLocationDisabled overrides.
        checkLocationSettings();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Public entry point to re-request the saved position. onLocationDisabled also uses it.
     */
    public void refreshData() {
        // reload last saved location
        locationStrategyService.getLastSavedLocalisation(hasBTATrackingOrMapping());
    }

    @Override
    protected void onLocationEnabled() {
        // Without a client nothing is refreshed, not even the text, because the fused provider
        // call below needs the client.
        if (mGoogleApiClient != null) {
            // location might have changed in background
            // use last known one
            userLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (map != null) {
                // display last parked car position

                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_find_my_car_picto);
                // Car known: the car marker is drawn and the camera frames both the car and the
                // user's position when the user's position exists.
                if (carLocation != null) {
                    // draw car location first if available
                    drawMarketAt(carLocation.getLatitude(), carLocation.getLongitude());

                    LatLng currentPosition = new LatLng(carLocation.getLatitude(), carLocation.getLongitude());
                    map.addMarker(new MarkerOptions()
                            .position(currentPosition).icon(icon));
                    zoomAroundLocations(true);
                } else if (userLocation != null) {
                    // Only the user is known: the map is cleared and the camera moves after 200
                    // ms. The fixed-zoom move comes after the bounds framing, so it sets the final
                    // view: the user at zoom 14.
                    map.clear();
                    // display center on current user location
                   new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // if frag or map view not ready
                            if (map != null) {
                                zoomAroundLocations(true);
                                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()),
                                        MAP_DEFAULT_ZOOM);
                                map.moveCamera(cu);
                            }
                        }
                    }, 200l);

                } else {
                    // Neither position is known, so the inherited country view is shown.
                    zoomOnCountry();
                }
            }
            // The text and banner refresh even when map is still null.
            refreshLocationText(carLocation);
        }
    }

    @Override
    protected void onLocationDisabled() {
        // Shows the country view, then asks again for the saved position.
        zoomOnCountry();
        refreshData();
    }

    /**
     * Fills the date and address lines, starts reverse geocoding and refreshes the banner. The
     * lookup and the marker redraw use the carLocation field, not the parameter; every caller here
     * passes carLocation.
     */
    public void refreshLocationText(LocationBO location) {
        if (location != null) {
            // location must carry a date. It is formatted with the device locale, showing time,
            // date and year.
            String date = android.text.format.DateUtils.formatDateTime(getActivity(), location.getDate().getTime(),
                    android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR);
            txtDate.setText(date);
            // An empty address shows the no-position string until reverse geocoding supplies one.
            if (TextUtils.isEmpty(location.getAddress())) {
                txtAddress.setVisibility(View.VISIBLE);
                txtAddress.setText(getString(R.string.FindMyCar_WithoutPosition));
            } else {
                txtAddress.setVisibility(View.VISIBLE);
                txtAddress.setText(location.getAddress());
            }

            // resolve address in a separate service
            // callback event is ReverseGeocodingEvent.
            ReverseGeocodingIntentService.decodeAddress(getContext(),
                    carLocation == null ? null : LocationStrategyService.toBtaLocation(carLocation));

        } else {
            txtAddress.setVisibility(View.VISIBLE);
            txtAddress.setText(getString(R.string.FindMyCar_WithoutPosition));
            txtDate.setText("");
            // With no car, the date is blanked and the banner hidden; refreshCarStatus below hides
            // it as well.
            layoutCarStatus.setVisibility(View.GONE);
        }

        // Runs in both branches, so the navigate controls are always re-enabled or disabled to
        // match carStatus.
        refreshCarStatus(carStatus);


        // The marker is redrawn after the status update.
        if (carLocation != null) {
            // draw after status is updated
            drawMarketAt(carLocation.getLatitude(), carLocation.getLongitude());
        }
    }

    /**
     * Keeps a geocoded address only when the event carries a location, a car is known, the address
     * is non-null and the coordinates are exactly equal. For example, if parkCar replaced the car
     * position during the lookup, the old result is dropped.
     */
    public void onEventMainThread(ReverseGeocodingIntentService.ReverseGeocodingEvent event) {

        if (event.getLocationBO() != null) { // reverse geocoding was made on a locationBO with valid coordinates

            if (carLocation != null) { // car location has a value

                String address = event.getLocationBO().getAddress();
                if (address != null) {

                    // carLocation can be modified while reverse geocoding, so check that the lat/lng pair still matches
                    if ( carLocation.getLatitude() == event.getLocationBO().getLatitude() && carLocation.getLongitude() == event.getLocationBO().getLongitude() ) {
                        txtAddress.setVisibility(View.VISIBLE);
                        txtAddress.setText(address);

                        // The address is read back from the TextView and saved with the position,
                        // so a later load already has it.
                        carLocation.setAddress(txtAddress.getText().toString());
                        locationStrategyService.saveLocalisation(getContext(), carLocation);
                    }

                }
            }

        }

    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // A drag only proposes a position. Nothing changes until the dialog is confirmed, and
        // cancelling redraws the marker at the stored car position.
        LatLng dragPosition = marker.getPosition();
        showConfirmDialog(dragPosition.latitude, dragPosition.longitude);
    }

    /**
     * A long press draws the marker at once as a preview, then asks for confirmation.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {

        // draw market
        drawMarketAt(latLng.latitude, latLng.longitude);

        // set position
        showConfirmDialog(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }


    /**
     * Draws the single draggable car marker. From the second call on, map.clear() removes every
     * marker first; on the first call the map is not cleared. Does nothing while the map is not
     * ready.
     */
    public void drawMarketAt(double latitude, double longitude) {
        if (map != null) {
            if (marker != null) {
                map.clear();
            }
            marker = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIcon)).
                    position(new LatLng(latitude, longitude)).draggable(true);
            map.addMarker(marker);
        }
    }

    /**
     * Park the car
     */
    private void parkCar() {
        // save current location
        if (map != null) {
            // Uses the map's own location layer, not the fused provider.
            userLocation = map.getMyLocation();
            // With no fix, an error is shown and nothing is saved. If map is null, the tap does
            // nothing at all.
            if (userLocation != null) {
                if (marker != null) {
                    map.clear();
                }

                // draw market at current pos
                drawMarketAt(userLocation.getLatitude(), userLocation.getLongitude());
                // When a car position already exists, a copy of it (with its source) is kept so
                // the listener can offer an undo. The undo deletes the saved position held in
                // carLocation at click time, restores the copy and redraws.
                final LocationBO oldLocation;
                if (carLocation!=null){
                    oldLocation= newLocation(carLocation.getLatitude(), carLocation.getLongitude(), carLocation.getAddress(), carLocation.getDate());
                    oldLocation.setSource(carLocation.getSource());
                    mListener.onFindMyCarManualPosition(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LocationStrategyService.getInstance(getContext()).deleteSavedLocalisation(carLocation);
                            carLocation = oldLocation;
                            onLocationEnabled();
                        }
                    });
                }

                // Coordinates are narrowed to float because newLocation takes floats. The address
                // starts null and is filled later by reverse geocoding.
                carLocation = newLocation((float) userLocation.getLatitude(),
                        (float) userLocation.getLongitude(),
                        null, new Date());
                carLocation.setSource(EnumSource.SMARTPHONE.name());
                // Forcing the parked status makes refreshLocationText show the stopped banner and
                // re-enable the navigate controls.
                carStatus = LocalisationStrategyNewPositionEvent.STATUS_PARKED;
                refreshLocationText(carLocation);

                zoomAroundLocations(true);

                // save it
                locationStrategyService.saveLocalisation(getContext(), carLocation);
            } else {
                ((BaseActivity) getActivity()).showError("", getString(R.string.FindMyCar_Error));
            }
        }
    }


    /**
     * Zoom on current location when button is clicked
     */
    private void onMyLocationClicked() {
        // location might have changed
        userLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // Falls back to the map's location layer when the fused provider has no fix.
        if (userLocation == null && map != null) {
            userLocation = map.getMyLocation();
        }

        zoomAroundLocations(true);
    }

    /**
     * Show confirm dialog when saving car manual car position
     */
    private void showConfirmDialog(final double latitude, final double longitude) {
        // Built as an anonymous DialogFragment that captures the chosen coordinates. Confirming
        // saves a new position with no address, and unlike parkCar it sets no source and leaves
        // carStatus as it was.
        DialogFragment dialogFragment = new DialogFragment() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                // build dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.FindMyCar_Confirm);
                builder.setPositiveButton(R.string.Common_Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // create location obj and save it
                        carLocation = newLocation((float) latitude, (float) longitude, null, new Date());
                        refreshLocationText(carLocation);

                        // save it
                        locationStrategyService.saveLocalisation(getContext(), carLocation);

                        zoomAroundLocations(true);
                    }
                });

                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // restore marker at last position if available
                        if (carLocation != null) {
                            drawMarketAt(carLocation.getLatitude(), carLocation.getLongitude());
                        } else {
                            // With no stored car position, cancelling removes the preview marker.
                            map.clear();
                        }
                    }
                });

                return builder.create();
            }
        };
        ((BaseActivity) getActivity()).showDialog(dialogFragment);
    }

    /**
     * Zoom around locations
     *
     * @param animate whether to animate
     */
    public void zoomAroundLocations(boolean animate) {
        // only if one of them is not null
        if ((userLocation != null || carLocation != null) && map != null) {
            // Bounds include whichever of the two points exist. With a single point the bounds
            // have zero size, and the inherited adjustBoundsForMaxZoomLevel is applied before the
            // camera update is built.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (userLocation != null) {
                builder.include(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
            }
            if (carLocation != null) {
                builder.include(new LatLng(carLocation.getLatitude(), carLocation.getLongitude()));
            }
            LatLngBounds bounds = builder.build();

            // Padding in pixels kept clear on each edge between the framed points and the map
            // border.
            int padding = 140;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(adjustBoundsForMaxZoomLevel(bounds), padding);
            // newLatLngBounds with padding throws IllegalStateException while the map view has no
            // size yet. The failure is logged, and the camera stays where it was.
            try {
                if (animate) {
                    map.animateCamera(cu);
                } else {
                    map.moveCamera(cu);
                }
            } catch (Exception e) {
                // camera update may fail at runtime
                Logger.get().e(getClass(), "zoomAroundLocation", "Could not center map => " + e.getMessage());
            }
        }
    }

    /**
     * Launch Google Maps Navigation to go from user to car position
     */
    private void navigateTo() {
        // Walking directions from the user to the car; nothing is launched when the car position
        // is unknown.
        if (userLocation != null) {
            if (carLocation != null) {
                MapsUtils.launchGoogleMapsForNavigationWalking(getActivity(), userLocation.getLatitude(), userLocation.getLongitude(),
                        carLocation.getLatitude(), carLocation.getLongitude());
            }
        } else if (carLocation != null) {
            MapsUtils.launchGoogleMapsForNavigationWalking(getActivity(), 0., 0.,
                    carLocation.getLatitude(), carLocation.getLongitude());
        }
    }

    /**
     * Share location
     */
    private void shareLocation() {
        // Shares only valid car coordinates. The message body is filled only when the car has an
        // address, and the subject is always the last-position string.
        if (carLocation != null) {

            StringBuilder text = new StringBuilder();
            if (GeoUtils.isValidCoordinates(carLocation.getLatitude(),carLocation.getLongitude())) {
                Date currentDate = new Date();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                String todayDate = sdf.format(c.getTime());
                // Builds a maps link with a "loc:" query of the form "lat+lon".
                String url = "http://maps.google.com/maps?q=loc:" + carLocation.getLatitude() + "+" + carLocation.getLongitude();
                // Hours are not zero-padded and minutes are, e.g. 9 and 5 give "9:05". Locale.US
                // keeps the digits ASCII.
                String time = String.format(Locale.US, "%d:%02d", currentDate.getHours(), currentDate.getMinutes());

                if (carLocation.getAddress() != null) {
                    text.append(getString(R.string.FindMyCar_ShareText, todayDate, time, carLocation.getAddress(), url));
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.FindMyCar_Last));
                startActivity(Intent.createChooser(intent, getActivity().getString(R.string.FindMyCar_Last)));
            }

        }
    }

    /**
     * Refresh car status animation
     *
     * @param status current status (see LocalisationStrategyNewPositionEvent)
     */
    private void refreshCarStatus(int status) {

        // The banner appears only when hasBTATrackingOrMapping is true and a car position is
        // known.
        if (hasBTATrackingOrMapping() && carLocation!=null) {
            layoutCarStatus.setVisibility(View.VISIBLE);
            if (LocalisationStrategyNewPositionEvent.STATUS_PARKED == status) {
                txtCarStatus.setText(R.string.FindMyCar_vehiclestat_stop);
                    // end() jumps alpha to its end value of 1, so the parked text stays fully
                    // visible, and a repeat count of 0 stops any later restart from looping.
                    animationStatus.removeAllListeners();
                    animationStatus.end();
                    animationStatus.setRepeatCount(0);
                    txtCarStatus.clearAnimation();
                    toggleFunctions(true);
                layoutCarStatus.setBackgroundColor(getResources().getColor(R.color.colorCarStatutEnArret));
            } else {
                txtCarStatus.setText(R.string.FindMyCar_vehiclestat_driving);
                    animationStatus.setDuration(ANIMATION_CONNECTED_DURATION);
                    animationStatus.setInterpolator(new AccelerateDecelerateInterpolator());
                    // Fades 0 to 1 over 1000 ms and back again, indefinitely, until the parked
                    // branch or the else branch ends it.
                    animationStatus.setRepeatCount(ObjectAnimator.INFINITE);
                    animationStatus.setRepeatMode(ObjectAnimator.REVERSE);
                    animationStatus.start();

                    // disable parking and navigation
                    toggleFunctions(false);
                layoutCarStatus.setBackgroundColor(getResources().getColor(R.color.colorCarStatutEnMarche));
            }
        } else {
            layoutCarStatus.setVisibility(View.GONE);
            toggleFunctions(true);

            // Hiding the banner also stops any running blink.
            animationStatus.removeAllListeners();
            animationStatus.end();
        }
    }

    /**
     * Toggle functions according to current car status
     *
     * @param toggle whether to enable or disable
     */
    private void toggleFunctions(boolean toggle) {
        // disable navigation
        if (!toggle) {
            // Depending on UIUtils.isDS, the FAB is dimmed by tinting its background or by
            // swapping its icon.
            if (!UIUtils.isDS(getContext())) {
                fabNavigate.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.disabledColor),
                        PorterDuff.Mode.SRC_IN);
            } else {
                fabNavigate.setImageResource(R.drawable.ic_findmycar_fab_navigate_off);
            }
            btnNavigate.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
        } else {

            if (!UIUtils.isDS(getContext())) {
                fabNavigate.getBackground().setColorFilter(fabParkColor,
                        PorterDuff.Mode.SRC_IN);
            } else {
                fabNavigate.setImageResource(R.drawable.ic_find_my_car);
            }
            btnNavigate.setTextColor(UIUtils.getTextColor(getContext(), R.style.FindMyCar_Action));
        }

        // The enabled state is set last for both controls, whichever look was applied above.
        fabNavigate.setEnabled(toggle);
        btnNavigate.setEnabled(toggle);
    }

    /**
     * True only when the connected user's selected car exists, isBTACompatible is true, and its
     * "bta" contract is active with a level above 1 (level 2 passes, level 1 does not). The
     * profile service is queried on every call.
     */
    private boolean hasBTATrackingOrMapping(){

        boolean result = false;

        String userEmail = UserProfileService.getInstance(getContext()).getConnectedUser();
        UserCarBO carBO = UserProfileService.getInstance(getContext()).getSelectedCar(userEmail);
        if(carBO != null && carBO.isBTACompatible()){
            // Check BTA contract
            UserContractBO btaContracts = UserProfileService.getInstance(getContext()).getUserContract(userEmail, carBO.getVin(), "bta");
            if (btaContracts != null && btaContracts.isBTAActive() && btaContracts.getLevel() > 1){
                result = true;
            }
        }

        return result;

    }

    /**
     * Custom listener
     */
    public interface FindMyCarFragmentListener {

        /**
         * Receives a click listener that, when run, restores the car position saved before the
         * manual one.
         */
        void onFindMyCarManualPosition(View.OnClickListener onClickBackToAutoPosition);

        void onFindMyCarMapTouch();
    }

    /**
     * Builds a position from float coordinates. The source is not set here, so callers that need
     * one set it themselves.
     */
    private static LocationBO newLocation(float latitude, float longitude, String address, Date date) {
        final LocationBO location = new LocationBO();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAddress(address);
        location.setDate(date);
        return location;
    }
}
