/*
 * Lets a user ask BOUserService to bring their parked car back. Once the map is ready, it fetches
 * the current mission, shows the drop address and pins it on the map. On confirm, it sends a
 * return request for 10, 20 or 30 minutes from now. Both service calls are asynchronous. Their
 * results arrive as success or error events in the onEvent overloads, and each one closes the
 * loader that the request opened. Location permission gates the map's own-position layer, and the
 * camera is fitted to the drop point and, when known, the device.
 */
package com.peldeto.mym.activity.service;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peldeto.profile.interfaces.bo.MissionBO;
import com.peldeto.bouser.mym.event.BOBackMissionErrorEvent;
import com.peldeto.bouser.mym.event.BOBackMissionSuccessEvent;
import com.peldeto.bouser.mym.event.BOCheckMissionErrorEvent;
import com.peldeto.bouser.mym.event.BOCheckMissionSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.MapsUtils;
import com.peldeto.mym.utilities.WorkaroundMapFragment;
import com.peldeto.mym.utilities.permission.PermissionHelper;
import com.peldeto.mym.utilities.permission.RequestPermissionCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RestitutionFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Request code that lets onRequestPermissionsResult pick out this screen's location request
     * and hand it to the pending callback.
     */
    private static int REQUEST_PERMISSION_CODE_READ_LOCATION = 111;
    /**
     * Used only when centering on the device's own fix; the drop-point view uses bounds instead of
     * a fixed zoom.
     */
    private final static float MAP_DEFAULT_ZOOM = 14;

    private TextView address;
    Spinner timeSpinner;
    RadioGroup time;
    private Button btn_validate;
    ScrollView scrollView;

    /**
     * Child map fragment whose touch listener stops the surrounding scroll view from taking drags
     * meant for the map.
     */
    private WorkaroundMapFragment mapFragment;
    /**
     * Set in onMapReady. getBackAddress is only called from there, so by the time the mission
     * success event adds a marker, this is already set.
     */
    private GoogleMap map;

    /**
     * Holds the most recent dialog; each showProgressLoader replaces it, so hideProgressLoader
     * closes only the latest one.
     */
    private ProgressDialog progress;

    /**
     * Spinner labels filled by init, one per time choice.
     */
    private ArrayList<String> items = new ArrayList<>();

    /**
     * Kept between the permission request and its result, then cleared in
     * onRequestPermissionsResult.
     */
    private RequestPermissionCallback permissionReadStorageCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.restitution_fragment, container, false);
        scrollView = (ScrollView) root.findViewById(R.id.scrollView);
        timeSpinner = root.findViewById(R.id.timeSpinner);
        // The layout declares the map fragment, so it is found through the child fragment manager
        // right after inflation.
        mapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        btn_validate = (Button) root.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate);
        time = root.findViewById(R.id.time);
        address = root.findViewById(R.id.address);
        // Map loading starts here; onMapReady then drives the rest of the setup, including
        // fetching the mission.
        mapFragment.getMapAsync(this);

        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Confirm first records a tagging click event, then sends the return request.
        btn_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                taggingRepository.pushClickEvent("DS_SERVICES_VALET_PARKING", "CLICK_REQUEST", "FORM_CONFIRM", "");
                luanchRestitutionRequest();
            }
        });
    }

    /**
     * Builds the requested return time in epoch seconds as now plus the chosen delay, and sends it
     * with the user's email. The outcome comes back later as a BOBackMission success or error
     * event.
     */
    private void luanchRestitutionRequest() {
        Calendar calendar = Calendar.getInstance();
        long timeInSeconds = calendar.getTimeInMillis() / 1000L;

        // Any checked id other than the first two, including none checked, falls back to 30
        // minutes. Example: now = 1,700,000,000 s with secondChoice gives 1,700,000,000 + 1,200 =
        // 1,700,001,200.
        long timeToAdd = (time.getCheckedRadioButtonId() == R.id.firstChoice ? (10 * 60L) :
                time.getCheckedRadioButtonId() == R.id.secondChoice ? (20 * 60L) :
                        (30 * 60L));

        timeInSeconds = timeInSeconds + timeToAdd;

        // Shown before the call and closed by the matching onEvent handler.
        showProgressLoader();

        try {
            BOUserService.getInstance(getContext()).backMissionServiceValet(getUserEmail(), timeInSeconds);
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    /**
     * Asks for the current mission; the answer arrives as a BOCheckMission success or error event.
     */
    private void getBackAddress() {
        showProgressLoader();
        try {
            BOUserService.getInstance(getContext()).checkMissionServiceValet(getUserEmail());
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    /**
     * Fills the address text and places a marker from the mission's drop location, then fits the
     * camera. A null mission only closes the loader.
     */
    public void onEvent(BOCheckMissionSuccessEvent event) {
        hideProgressLoader();

        if (event.getMissionBO() != null) {
            address.setText(event.getMissionBO().getDropLocation().getAddress());
            map.addMarker(new MarkerOptions().position(new LatLng(event.getMissionBO().getDropLocation().getGeometry().getLat(), event.getMissionBO().getDropLocation().getGeometry().getLng())));
            zoomMap(event.getMissionBO());
        }
    }

    public void onEvent(BOCheckMissionErrorEvent event) {
        hideProgressLoader();
    }

    /**
     * A successful return request closes the whole hosting activity, not just this fragment.
     */
    public void onEvent(BOBackMissionSuccessEvent event) {
        hideProgressLoader();
        getActivity().finish();
    }

    public void onEvent(BOBackMissionErrorEvent event) {
        hideProgressLoader();
    }

    /**
     * Shows a dialog that the user can cancel, with a transparent window and the custom loader
     * layout in place of the default progress content.
     */
    private void showProgressLoader() {
        progress = ProgressDialog.show(getActivity(), null, null, false, true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setContentView(R.layout.loader_view);
    }

    /**
     * Skips the cancel when no dialog was ever shown or the current one is already gone, for
     * example after the user dismissed it.
     */
    private void hideProgressLoader() {
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
    }

    /**
     * Fills the spinner with three labels matching the radio choices. The selection listener does
     * nothing, and luanchRestitutionRequest reads the radio group rather than this spinner.
     */
    private void init() {
        items.add("10 " + getString(R.string.Common_Time_Minute_Long_Plural));
        items.add("20 " + getString(R.string.Common_Time_Minute_Long_Plural));
        items.add("30 " + getString(R.string.Common_Time_Minute_Long_Plural));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, items);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        timeSpinner.setAdapter(adapter);

        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // With a null map, nothing is set up and no mission is fetched.
        if (map == null)
            return;

        this.map = map;
        // The mission fetch waits for the map so that the success event has a map to add its
        // marker to.
        getBackAddress();

        // While the map is touched, the scroll view is told not to intercept, so dragging pans the
        // map instead of scrolling the page.
        mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
        // initMap runs now if location permission is held, or later once it is granted; on denial
        // the map stays without the my-location layer.
        managePermissionOrLaunchLocationRequest(new Runnable() {
            @Override
            public void run() {
                initMap(map);
            }
        });
    }

    /**
     * Reached only through managePermissionOrLaunchLocationRequest. Turns on the my-location layer
     * and centers on the best last-known fix; with no fix the camera stays where it is.
     */
    private void initMap(GoogleMap map) {


        map.setMyLocationEnabled(true);

        Location myLocation = getMyLocation();
        if (myLocation != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), MAP_DEFAULT_ZOOM));
        }


    }

    /**
     * The animation waits for the map-loaded callback, because newLatLngBounds needs the map to be
     * laid out. With only the drop point included, the bounds collapse to that single point.
     */
    private void zoomMap(MissionBO missionBO) {

        GoogleMap mMap = map;


        final LatLngBounds.Builder builder = new LatLngBounds.Builder();


        // The device position joins the bounds only when both location permissions are held and a
        // fix exists.
        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) &&
                getMyLocation() != null) {
            builder.include(new LatLng(getMyLocation().getLatitude(), getMyLocation().getLongitude()));
        }
        builder.include(new LatLng(missionBO.getDropLocation().getGeometry().getLat(), missionBO.getDropLocation().getGeometry().getLng()));

        // Bounds pass through MapsUtils.adjustBoundsForMaxZoomLevel first; 160 is the padding in
        // pixels around them.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(MapsUtils.adjustBoundsForMaxZoomLevel(builder.build()), 160);
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                map.animateCamera(cameraUpdate);
            }
        });
    }

    /**
     * Among the last-known fixes of all enabled providers, picks the one with the smallest
     * accuracy radius and skips providers with no fix. Returns null if none has one. Example: gps
     * at 5 m and network at 30 m gives gps.
     */
    private Location getMyLocation() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = locationManager.getProviders(true);


        Location bestLoc = null;

        for (String provider : providers) {
            Location loc = locationManager.getLastKnownLocation(provider);

            if (loc == null) continue;

            if (bestLoc == null || (bestLoc != null && loc.getAccuracy() < bestLoc.getAccuracy())) {
                bestLoc = loc;
            }
        }

        return bestLoc;
    }

    /**
     * Runs the code at once below API 16 or when both coarse and fine location are held. Otherwise
     * it stores a callback and requests both permissions, running the code only on grant; denial
     * does nothing.
     */
    public void managePermissionOrLaunchLocationRequest(final Runnable codeToRun) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            codeToRun.run();
        } else {
            if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                codeToRun.run();
            } else {
                permissionReadStorageCallback = new RequestPermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
                        codeToRun.run();
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {

                    }
                };

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The rationale text is formatted with the app name, which gets a suffix when
                    // isPeugeot() is true.
                    String appName = getString(R.string.MyBrand);

                    if (isPeugeot()) {
                        appName += " APP";
                    }
                    PermissionHelper.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_PERMISSION_CODE_READ_LOCATION,
                            getString(R.string.Permission_Location_FindMyCar, appName),
                            permissionReadStorageCallback
                    );
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this screen's request code is forwarded. The callback is cleared afterwards so a
        // later result cannot reuse it.
        if (REQUEST_PERMISSION_CODE_READ_LOCATION == requestCode) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionReadStorageCallback);
            permissionReadStorageCallback = null;
        }
    }
}
