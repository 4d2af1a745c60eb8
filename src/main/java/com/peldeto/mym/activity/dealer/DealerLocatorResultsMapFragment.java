/*
 * Shows dealer search results as markers on a Google map, with a sliding info box for the selected
 * dealer and a shortcut button for the user's preferred after-sales dealer. The host activity must
 * implement the listener interface, because the fragment reports camera moves, selections and
 * shortcut clicks through it. displayResults stores the results and search origin, then asks for
 * the map; onMapReady clears it, redraws every marker, fits the camera and wires marker clicks.
 * markerIds runs parallel to results, with one extra trailing entry for the last clicked dealer.
 * isCameraAnimating lets onCameraChange skip the delayed onMapMoved call that follows a move made
 * by code.
 */
package com.peldeto.mym.activity.dealer;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.dealers.interfaces.util.LocaleUtils;
import com.peldeto.gtm.GTMService;
import com.peldeto.loginfo.util.Logger;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.MapsUtils;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own OnMapReadyCallback, used by displayResults for each redraw, and its own
 * camera listener, which debounces map moves into onMapMoved calls.
 */
public class DealerLocatorResultsMapFragment extends SupportMapFragment implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener {

    /**
     * Caps how many leading markers the camera is fitted around: with 40 results only the first 15
     * markers form the bounds.
     */
    private static final int ZOOM_MARKERS_NUMBER = 15;

    /**
     * Used only when starting from coordinates passed to newInstance; the device-country fallback
     * zooms to 5 instead.
     */
    private static final float DEFAULT_ZOOM = 12f;
    /**
     * Debounce window: each camera change cancels the pending runnable, so onMapMoved fires only
     * once the camera has stayed still for 500 ms.
     */
    public static final int DELAY_LOAD_MORE_MILLIS = 500;
    /**
     * Parameters initializing map view
     */
    private static final String EXTRA_INIT_LAT = "LAT";
    /**
     * Bundle keys read back as floats in onViewCreated; without arguments the map falls back to
     * centering on the device country.
     */
    private static final String EXTRA_INIT_LON = "LON";


    /**
     * Height of the top strip the map content sits under: it is the favorite button's top margin
     * on Lollipop and the line a point must lie below to count as visible in isVisibleOnMap.
     */
    private static final int MAP_CONTENT_PADDING_TOP_DP = 85;
    /**
     * Listener of the map fragment
     */
    private DealerLocatorResultsMapFragmentListener mListener;

    /**
     * Index i here matches index i in markerIds after drawMarkers; displayResults replaces the
     * list with the caller's list.
     */
    private List<DealerBO> results = new ArrayList<>();
    /**
     * Dealer currently shown in the info box and used by navigateTo; set to null when the info box
     * shows the no-result text.
     */
    private DealerBO currentDealer;
    /**
     * Search text passed on to the dealer details screen when the info box is clicked.
     */
    private String query;

    //The last marker displayed
    private Marker lastClickedMarker;
    /**
     * Outlives map.clear(): drawMarkers draws this dealer again as an extra marker after the
     * results, even when it is not in the current results.
     */
    private DealerBO lastClickedDealer;
    /**
     * Created in onActivityCreated; onCameraChange posts the delayed load-more runnable on it and
     * removes the pending one from it.
     */
    private Handler handler;
    private Runnable runnableLoadMore;
    /**
     * Marker ids in drawing order: results first, then the last clicked dealer's marker at index
     * results.size(). Clicks are mapped back to dealers through this order.
     */
    private ArrayList<String> markerIds = new ArrayList<>();
    /**
     * Re-read from the user profile in onActivityCreated and again on every resume.
     */
    private DealerBO userDealerAPV;
    /**
     * Taken from the host activity on each drawMarkers and compared case-insensitively with dealer
     * ids to pick favorite icons.
     */
    private String userDealerAPVID;
    /**
     * Reset to null at the start of each drawMarkers and set by initMarker when a drawn dealer
     * matches the favorite id.
     */
    private Marker markerDealerFavorite;

    /**
     * Search origin; onMapReady draws markers only when these form valid coordinates according to
     * GeoUtils.
     */
    private float fromLatitude;
    private float fromLongitude;
    /**
     * A plain ImageView for the DS brand and a FloatingActionButton otherwise; code outside
     * initFavoriteShortcut uses only ImageView methods on it.
     */
    private ImageView btnFavorite;
    private View infoBox;
    private TextView txtDealerName;
    private TextView txtDealerDistance;
    private TextView txtDealerCity;
    private TextView txtNoResults;
    private TextView txtDealer;
    private TextView txtApv;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private ProgressBar dealerProgressBar;

    //True once the user has opened the details of a dealer from the info box
    private GoogleMap map;
    /**
     * Set to true when the info box is clicked and not reset to false in this class, so from then
     * on each resume with a selected marker redraws the map.
     */
    private boolean hasOpenedDetails;
    //Set when the favorite shortcut is clicked, so the first result gets selected once the map is redrawn
    private boolean isCenteringOnFavorite;
    /**
     * Copied from displayResults' shouldZoom; when false, zoomAroundMarkers leaves the camera
     * where it is.
     */
    private boolean shouldCenterMap;
    /**
     * Set to true just before a camera move made by code; onCameraChange reads it to skip one
     * load-more request and then sets it back to false.
     */
    private boolean isCameraAnimating;
    /**
     * Return a new instance of the {@link DealerLocatorResultsMapFragment}
     */
    public static DealerLocatorResultsMapFragment newInstance(float initLatitude, float initLongitude) {
        // The start coordinates travel in the arguments Bundle, so they are available again when
        // onViewCreated requests the map.
        DealerLocatorResultsMapFragment fragment = new DealerLocatorResultsMapFragment();
        Bundle args = new Bundle();
        args.putFloat(EXTRA_INIT_LAT, initLatitude);
        args.putFloat(EXTRA_INIT_LON, initLongitude);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The map view is wrapped in a RelativeLayout so the info box and favorite button can
        // overlay it.
        View mapView = super.onCreateView(inflater, viewGroup, bundle);

        RelativeLayout root = new RelativeLayout(getActivity());

        root.addView(mapView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflated with root as parent but not attached, so its layout params are
        // RelativeLayout.LayoutParams and the cast below succeeds.
        infoBox = inflater.inflate(R.layout.layout_dealer_locator_info, root, false);

        RelativeLayout.LayoutParams infoBoxParams = (RelativeLayout.LayoutParams) infoBox.getLayoutParams();
        infoBoxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(infoBox, infoBoxParams);

        // Kept hidden until the first updateInfoBox, which makes it visible and slides it up.
        infoBox.setVisibility(View.GONE);

        //Add favorite floating action button
        initFavoriteShortcut(root);

        //Get views
        txtDealerName = (TextView) infoBox.findViewById(R.id.txtTitle);
        // All info box views are looked up once here; the update and rating methods only change
        // their text and visibility.
        txtDealerCity = (TextView) infoBox.findViewById(R.id.txtCity);
        txtDealerDistance = (TextView) infoBox.findViewById(R.id.txtDistance);
        txtNoResults = (TextView) infoBox.findViewById(R.id.txt_no_results);
        dealerProgressBar = (ProgressBar) infoBox.findViewById(R.id.dealer_progress_bar);
        txtDealer = (TextView) infoBox.findViewById(R.id.textDealer);
        star1 = (ImageView) infoBox.findViewById(R.id.star1);
        star2 = (ImageView) infoBox.findViewById(R.id.star2);
        star3 = (ImageView) infoBox.findViewById(R.id.star3);
        star4 = (ImageView) infoBox.findViewById(R.id.star4);
        star5 = (ImageView) infoBox.findViewById(R.id.star5);
        txtApv = (TextView) infoBox.findViewById(R.id.txtApv);

        return root;
    }

    /**
     * Builds the favorite shortcut, adds it at the parent's end edge and leaves it invisible;
     * checkDealerFavoriteShortcutVisibility later decides when to show it.
     */
    private void initFavoriteShortcut(final ViewGroup parent) {
        RelativeLayout.LayoutParams favoriteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Default 24 dp padding for the FAB style; the DS branch overrides it to 18 dp.
        int fabPadding = UIUtils.dpToPx(getContext(), 24);

        //DS brand: add a styled image view
        if ("DS".equalsIgnoreCase(getString(R.string.brand_name))) {

            //Use a standard image view (without FAB styling)
            btnFavorite = new ImageView(getContext());
            btnFavorite.setBackgroundResource(R.drawable.fab_background);
            fabPadding = UIUtils.dpToPx(getContext(), 18);
            // Bottom padding is 22 dp against 18 dp on the other sides.
            btnFavorite.setPadding(fabPadding, fabPadding, fabPadding, UIUtils.dpToPx(getContext(), 22));

            favoriteParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.fab_elevated_width),
                    getResources().getDimensionPixelSize(R.dimen.fab_elevated_height));


            // From Lollipop on, the button is placed with margins; on older versions it is moved
            // with translations and the layout params get no margins.
            if (UIUtils.hasLollipop()) {
                int fabMargin = UIUtils.dpToPx(getContext(), 12);
                favoriteParams.setMargins(fabMargin, UIUtils.dpToPx(getContext(), 70), fabMargin, fabMargin);
            } else {
                btnFavorite.setTranslationX(-UIUtils.dpToPx(getContext(), 9));
                btnFavorite.setTranslationY(UIUtils.dpToPx(getContext(), 60));
            }

        } else {
            //Other brands: add a floating action button
            btnFavorite = (FloatingActionButton) LayoutInflater.from(getContext()).inflate(R.layout.fab, parent, false);
            ((FloatingActionButton) btnFavorite).setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
            // Padding is the same 24 dp on all four sides.
            btnFavorite.setPadding(fabPadding, fabPadding, fabPadding, fabPadding);
            btnFavorite.setId(R.id.btn_preferred_dealer_icon);

            int fabMargin = UIUtils.dpToPx(getContext(), 18);

            if (UIUtils.hasLollipop()) {
                // The 85 dp top margin puts the button just below the top strip that
                // isVisibleOnMap treats as covered.
                favoriteParams.setMargins(fabMargin, UIUtils.dpToPx(getContext(), MAP_CONTENT_PADDING_TOP_DP), fabMargin, fabMargin);
            } else {
                btnFavorite.setTranslationY(UIUtils.dpToPx(getContext(), 50));
            }
        }

        btnFavorite.setImageResource(R.drawable.ic_dealer_shortcut_favorite);

        // API 17 and later align to the end edge, which follows right-to-left layouts; older
        // versions align to the right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            favoriteParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            favoriteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        parent.addView(btnFavorite, favoriteParams);

        // The flag is set before notifying the listener, so the next onMapReady with valid
        // coordinates selects the first result and shows it in the info box.
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCenteringOnFavorite = true;
                mListener.onDealerFavoriteShortcutClicked();
            }
        });

        // Hidden at first; its visibility is re-checked on every camera change and redraw.
        btnFavorite.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the first camera position once the map is available, before any results are
        // displayed.
        this.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(final GoogleMap googleMap) {
                map = googleMap;
                // With arguments, the camera jumps to the stored coordinates at DEFAULT_ZOOM; the
                // camera listener is not set here and is added later by onMapReady.
                if (getArguments() != null) {

                    //Center on the initial coordinates
                    googleMap.setMyLocationEnabled(true);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(getArguments().getFloat(EXTRA_INIT_LAT),
                            getArguments().getFloat(EXTRA_INIT_LON)), DEFAULT_ZOOM));
                } else {
                    //Center on device country
                    isCameraAnimating = true;
                    try {
                        // Without arguments, the display name of the device's country is geocoded.
                        // The flag set just above makes onCameraChange skip load-more for the
                        // camera change this jump causes.
                        String country = new Locale("", LocaleUtils.getDeviceCountryCode(getActivity())).getDisplayCountry();
                        List<Address> adresses = new Geocoder(getActivity()).getFromLocationName(country, 1);

                        // The camera moves only when exactly one address comes back; an empty list
                        // leaves it unchanged.
                        if (adresses.size() == 1) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(adresses.get(0).getLatitude(), adresses.get(0).getLongitude()), 5F));
                        }

                        // Registered inside the try block, so a geocoding exception leaves the map
                        // with no camera listener until onMapReady sets one.
                        googleMap.setOnCameraChangeListener(DealerLocatorResultsMapFragment.this);

                    } catch (Exception e) {
                        // Any failure, such as a geocoder I/O error, is only logged and the camera
                        // stays at its default.
                        Logger.get().e(getClass(), "onMapReady", "Unable to geocode GPS coordinates for device country");
                    }

                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCameraChange posts its delayed runnable on this handler.
        handler = new Handler();

        //Init the callback for the map fragement
        try {
            // The host activity must implement the listener; a failed cast is thrown again with a
            // message naming that activity.
            mListener = (DealerLocatorResultsMapFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement DealerLocatorResultsMapFragmentListener");
        }

        userDealerAPV = getPreferedDealer(EnumBusiness.APV);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The preferred dealer is read again on every resume, not only on creation.
        userDealerAPV = getPreferedDealer(EnumBusiness.APV);

        //Reset map state
        if (hasOpenedDetails && lastClickedMarker != null && map != null) {
            map.clear();

            //Redraw markers
            lastClickedMarker = null;
            drawMarkers(map, lastClickedDealer);

            checkDealerFavoriteShortcutVisibility();
        }
    }

    /**
     * @param results       The results list
     * @param shouldZoom    True if the map should Zoom to the marker displayed (if not empty), false otherwise
     * @param fromLatitude  The lattitude of the location we search from
     * @param fromLongitude The longitude of the location we search from
     */
    public void displayResults(final List<DealerBO> results, final String query, final float fromLatitude, final float fromLongitude, final boolean shouldZoom) {
        //Draw markers
        DealerLocatorResultsMapFragment.this.results = results;
        DealerLocatorResultsMapFragment.this.query = query;
        DealerLocatorResultsMapFragment.this.fromLatitude = fromLatitude;
        DealerLocatorResultsMapFragment.this.fromLongitude = fromLongitude;
        DealerLocatorResultsMapFragment.this.shouldCenterMap = shouldZoom;

        // Cleared right away, so a visibility check that runs before the redraw finds no markers
        // and counts the favorite as absent.
        markerIds.clear();

        // Routes to this class's onMapReady, which redraws with the stored values.
        getMapAsync(this);
    }


    @Override
    public void onMapReady(final GoogleMap map) {

        // While the box is hidden it is offset by its own height, so updateInfoBox's animation to
        // 0 slides it in from the bottom.
        if (infoBox.getVisibility() != View.VISIBLE) {
            //Prepare for animation
            infoBox.setTranslationY(infoBox.getHeight());
        }

        // Nulled before clearing so the next setCurrentMarker does not try to restore the icon of
        // a removed marker.
        lastClickedMarker = null;

        map.clear();

        // Set on every redraw, which also covers the argument path in onViewCreated that never
        // sets it.
        map.setOnCameraChangeListener(DealerLocatorResultsMapFragment.this);
        map.setMyLocationEnabled(true);
        // The location dot is shown, but the built-in my-location button is hidden.
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // With invalid origin coordinates the map stays cleared: no markers, no fitting and no
        // click listener is set here.
        if (GeoUtils.isValidCoordinates(fromLatitude, fromLongitude)) {
            List<Marker> markers = drawMarkers(map, null);
            // Fits at most the first 15 markers; when there are fewer results, the list can end
            // with the extra last-clicked marker, which zoomAroundMarkers drops.
            zoomAroundMarkers(map, markers.subList(0, Math.min(markers.size(), ZOOM_MARKERS_NUMBER)));

            checkDealerFavoriteShortcutVisibility();

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {

                    /* The clicked marker is displayed */
                    int index = markerIds.indexOf(marker.getId());

                    if (index != -1 && index < results.size()) {
                        DealerBO item = results.get(index);

                        if (item != null) {
                            setCurrentMarker(marker, item);
                            updateInfoBox(item);
                        }
                    } else if (index == results.size() && lastClickedDealer != null) {
                        setCurrentMarker(marker, lastClickedDealer);
                        updateInfoBox(lastClickedDealer);
                    }
                    // Selecting a marker moves the camera to it; the flag makes the next camera
                    // change skip the delayed load-more request.
                    isCameraAnimating = true;
                    map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

                    //Consume click
                    return true;
                }
            });

            //Reset to the default info window adapter
            map.setInfoWindowAdapter(null);

            // Runs only right after a favorite shortcut click; marker 0 is selected and shown in
            // the info box.
            if (isCenteringOnFavorite && !results.isEmpty()) {
                // Results is non-empty here, and markers.get(0) was drawn for
                // results.get(0), which holds because drawMarkers adds result markers first and in
                // order.
                DealerBO firstDealer = results.get(0);
                setCurrentMarker(markers.get(0), firstDealer);

                mListener.onNearestMarkerVisible(true);

                //Update info box
                updateInfoBox(firstDealer);
            }
            // Cleared after every redraw with valid coordinates; with invalid coordinates the flag
            // stays set until a later redraw.
            isCenteringOnFavorite = false;
        }
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {

        // Cancels any pending load-more, so only the last change in a burst ends up calling
        // onMapMoved.
        if (runnableLoadMore != null) {
            handler.removeCallbacks(runnableLoadMore);
        }

        // Changes caused by code (fitting, marker clicks, the country jump) skip the request;
        // moves made by the user schedule onMapMoved with the camera target.
        if (!isCameraAnimating) {
            runnableLoadMore = new Runnable() {

                @Override
                public void run() {
                    mListener.onMapMoved((float) cameraPosition.target.latitude, (float) cameraPosition.target.longitude);
                }
            };
            handler.postDelayed(runnableLoadMore, DELAY_LOAD_MORE_MILLIS);
        }

        // The flag covers a single camera change; whatever change follows schedules a load-more
        // again.
        isCameraAnimating = false;

        // Camera moves can bring the favorite marker into or out of view, so the shortcut is
        // re-evaluated on each change.
        checkDealerFavoriteShortcutVisibility();
    }

    /**
     * Shows the shortcut only when a preferred dealer exists and its marker is either not drawn or
     * not visible. Case by case: no preferred dealer means hidden; no markers means shown; the
     * favorite marker off screen means shown; no favorite marker among the drawn ones means shown;
     * the favorite marker in view means hidden.
     */
    private void checkDealerFavoriteShortcutVisibility() {

        boolean markerAbsent = false;
        boolean markerOutsideOfBounds = false;
        boolean dealerFavoriteExists = false;

        if (getPreferedDealer(EnumBusiness.APV) != null) {
            dealerFavoriteExists = true;
            if (markerIds.isEmpty()) {
                markerAbsent = true;
            } else if (markerDealerFavorite != null && !isVisibleOnMap(markerDealerFavorite.getPosition())) {
                markerOutsideOfBounds = true;
            } else if (markerDealerFavorite == null) {
                markerAbsent = true;
            }
        }


        boolean shouldDisplay = dealerFavoriteExists
                && (markerAbsent || markerOutsideOfBounds);

        if (shouldDisplay) {
            //Display the FAB
            btnFavorite.setVisibility(View.VISIBLE);
        } else {
            //Hide the FAB
            btnFavorite.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A point counts as visible only if it is inside the visible region, lies above the info box's
     * top while the box is shown, and lies below the 85 dp top strip. For example, at a density of
     * 2 the strip ends at 170 px, so a point at y = 150 is not visible.
     */
    private boolean isVisibleOnMap(final LatLng latLng) {

        VisibleRegion vr = map.getProjection().getVisibleRegion();
        Point point = map.getProjection().toScreenLocation(latLng);

        boolean isAboveInfoxBox = true;

        //Check - is above info box
        if (infoBox.getVisibility() == View.VISIBLE) {
            if (point.y < (int) infoBox.getY()) {
                isAboveInfoxBox = true;
            } else {
                isAboveInfoxBox = false;
            }
        }

        boolean isBelowSearchBar = false;
        if (point.y > UIUtils.dpToPx(getContext(), MAP_CONTENT_PADDING_TOP_DP)) {
            isBelowSearchBar = true;
        }

        return vr.latLngBounds.contains(latLng) && isAboveInfoxBox && isBelowSearchBar;
    }

    @Nullable
    private DealerBO getPreferedDealer(EnumBusiness dealerType) {

        //Retrieve the applicable stored dealer
        DealerBO dealerBO = null;

        List<DealerBO> prefDealers = UserProfileService.getInstance().listUserPrefererredDealers(
                MymService.getInstance().getUserEmail(),
                dealerType);

        if (prefDealers != null && !prefDealers.isEmpty()) {
            dealerBO = prefDealers.get(0);
        }
        return dealerBO;
    }

    /**
     * Add the markers (both results and last clicked dealer) to the map
     *
     * @param map            the GoogleMap instance
     * @param selectedDealer the current selected dealer (or null if none selected)
     * @return the list of added markers
     */
    private List<Marker> drawMarkers(final GoogleMap map, final DealerBO selectedDealer) {
        // The favorite id is refreshed from the host activity before any marker is created,
        // because initMarker compares against it.
        userDealerAPVID = ((AbstractDealerActivity) getActivity()).getUserDealerAPVId();
        markerDealerFavorite = null;

        List<Marker> markers = new ArrayList<>();
        markerIds.clear();

        // Add results to map
        for (DealerBO dealer : results) {
            Marker marker = initMarker(map, dealer);
            markerIds.add(marker.getId());

            markers.add(marker);

            // Re-selects the matching result by case-insensitive id so it gets the selected icon.
            if (selectedDealer != null && selectedDealer.getId().equalsIgnoreCase(dealer.getId())) {
                setCurrentMarker(marker, selectedDealer);
            }
        }

        // Add last clicked dealer
        if (lastClickedDealer != null) {
            lastClickedMarker = initMarker(map, lastClickedDealer);
            markerIds.add(lastClickedMarker.getId());

            markers.add(lastClickedMarker);

            setCurrentMarker(lastClickedMarker, lastClickedDealer);
        }

        return markers;
    }

    private Marker initMarker(final GoogleMap map, final DealerBO dealer) {
        // equalsIgnoreCase returns false for a null favorite id, so no marker is flagged in that
        // case.
        boolean isDealerFavorite = dealer.getId().equalsIgnoreCase(userDealerAPVID);

        // Each marker starts with the unselected icon that the host activity picks for the dealer
        // and favorite state.
        Marker marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(dealer.getLatitude(), dealer.getLongitude()))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), ((AbstractDealerActivity) getContext()).getMarkerIconResourceId(
                        dealer, false, isDealerFavorite))))
                .title(dealer.getName()));

        if (isDealerFavorite) {
            markerDealerFavorite = marker;
        }

        return marker;
    }

    /**
     * Set the <b>marker</b> & <b>dealer</b> as the current selected marker / dealer
     *
     * @param marker
     * @param dealer
     */
    private void setCurrentMarker(final Marker marker, final DealerBO dealer) {
        //Check if it is the prefered dealer
        boolean isCurrentFavorite = dealer.getId().equalsIgnoreCase(userDealerAPVID);

        if (lastClickedMarker != null) {
            // Uses lastClickedDealer, which is always assigned together with lastClickedMarker, so
            // it is non-null here.
            boolean isLastClickedFavorite = lastClickedDealer.getId().equalsIgnoreCase(userDealerAPVID);
            lastClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), ((AbstractDealerActivity) getContext())
                    .getMarkerIconResourceId(lastClickedDealer, false, isLastClickedFavorite))));

        }

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                ((AbstractDealerActivity) getContext()).getMarkerIconResourceId(dealer, true,
                        isCurrentFavorite))));

        lastClickedMarker = marker;
        lastClickedDealer = dealer;
    }

    /**
     * Open Maps for navigation to the selected marker
     */
    public void navigateTo() {
        // Does nothing until a dealer has been shown in the info box.
        if (currentDealer != null) {
            MapsUtils.launchGoogleMapsForNavigation(getActivity(), currentDealer.getLatitude(), currentDealer.getLongitude());
        }
    }

    public void centerAroundLocation(float latitude, float longitude) {
        // Requires the map from onViewCreated's callback; the flag is not set, so this move also
        // schedules onMapMoved.
        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    private void zoomAroundMarkers(GoogleMap map, final List<Marker> markersList) {
        List<Marker> markersIncluded = new ArrayList<>();

        // Does nothing for an empty list or when displayResults asked not to zoom.
        if (!markersList.isEmpty() && shouldCenterMap) {

            markersIncluded.addAll(markersList);

            //Retain only the number of results - not the last dealer marker in the list
            if (markersList.size() > results.size()) {
                markersIncluded.remove(markersList.size() - 1);
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markersIncluded) {
                builder.include(marker.getPosition());
            }

            LatLngBounds bounds = builder.build();
            // Padding in pixels between the bounds and the map edges.
            int padding = 100;

            // Marks this fit as a move made by code so it does not trigger load-more.
            isCameraAnimating = true;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            map.animateCamera(cu);
        }
    }

    /**
     * Update the info box according to the DealerBO selected
     *
     * @param dealer New dealer to show in the box
     */
    private void updateInfoBox(final DealerBO dealer) {

        // Shows and slides the box in only the first time; later updates just change its contents.
        if (infoBox.getVisibility() != View.VISIBLE) {
            infoBox.setVisibility(View.VISIBLE);
            infoBox.animate().translationY(0).setInterpolator(new AccelerateInterpolator(2f));
        }

        if (dealer != null) {

            // Rating views are handled only for the CITROËN brand; other brands leave them as they
            // are.
            if ("CITROËN".equalsIgnoreCase(getString(R.string.brand_name))) {

                if (isNoteAPVExist(dealer)) {
                    checkDealerServiceType(dealer);
                    showDealerRate(dealer);
                    displayDealerRateBar();
                } else {
                    removeDealerRateBar();
                }
            }

            currentDealer = dealer;
            txtNoResults.setText("");
            txtDealerName.setText(dealer.getName());

            //Display distance only if we have a current gps position
            Location currentLocation = map.getMyLocation();
            if (currentLocation != null) {
                Location dealerLocation = new Location("");
                dealerLocation.setLatitude(dealer.getLatitude());
                dealerLocation.setLongitude(dealer.getLongitude());
                float distance = currentLocation.distanceTo(dealerLocation) / 1000;

                dealer.setDistance(distance);

                txtDealerDistance.setText(UnitUtils.getFormattedDistanceWithUnit(getContext(), distance));

            } else {
                txtDealerDistance.setText("");
            }

            // With no address, the city text is cleared.
            if (dealer.getAddress() != null) {
                // Shown as zip code, a space, then the city.
                txtDealerCity.setText(dealer.getAddress().getZipCode() + " " + dealer.getAddress().getCity());
            } else {
                txtDealerCity.setText("");
            }

            // The listener captures this dealer, so each update replaces it and a click opens the
            // dealer currently shown.
            infoBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hasOpenedDetails = true;

                    //If the user is changing its dealer - launch dealer details for result
                    if ("AbstractDealerActivity.ACTION_USER_DEALER_CHANGE".equals(getActivity().getIntent().getAction())) {
                        DealerDetailsActivity.launchActivityForResultDealerChange(getActivity(),
                                dealer, query);
                    } else {

                        //Launch regular activity
                        DealerDetailsActivity.launchActivity(getActivity(), dealer, query, true);
                    }

                }
            });

            // Tells the activity a marker is selected; the no-result branch below sends nothing.
            mListener.onNearestMarkerVisible(true);
        } else {
            // Empty state: the no-result message is shown, the other fields and the click listener
            // are cleared, and the rating views are hidden.
            currentDealer = null;
            txtNoResults.setText(R.string.DealerLocator_Error_NoResult);
            txtDealerName.setText("");
            txtDealerDistance.setText("");
            txtDealerCity.setText("");
            infoBox.setOnClickListener(null);

            removeDealerRateBar();
        }
    }

    private boolean isNoteAPVExist(DealerBO dealer) {
        // Whether the dealer carries an after-sales rating block, which decides if the rating bar
        // is shown at all.
        return dealer.isBlockNoteAPVExist();

    }

    /**
     * Filled from the dealer passed to checkDealerServiceType; showDealerRate reads isAPV.
     */
    private boolean isAPV;
    private boolean isVN;

    private void checkDealerServiceType(DealerBO dealerBO) {
        // These flags are set from the dealer being shown, so each dealer is judged on its own.
        isAPV = dealerBO.isDealerAPV();

        isVN = dealerBO.isDealerVN();
    }

    /**
     * The progress is the note times 10, so 4.3 gives 43; a note of 0 or less gives 0 progress and
     * a count of 0. The click listener is set only in the APV case, logs an analytics event and
     * opens the dealer's rating URL in an external viewer.
     */
    private void showDealerRate(final DealerBO dealer) {
        if (isAPV) {
            if (dealer.getNoteApv() > 0.0f) {
                dealerProgressBar.setProgress((int) (dealer.getNoteApv() * 10.0f));
                txtDealer.setText(getString(R.string.DealerLocator_Note_Number_APV, String.valueOf(dealer.getTotalApv())));
            } else {
                dealerProgressBar.setProgress(0);
                txtDealer.setText(getString(R.string.DealerLocator_Note_Number_APV, 0));
            }
            txtDealer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GTMService.getInstance(getContext()).pushClickEvent("DealerLocator::dealer", "Redirection::external::advisor", "rating-bar");
                    String urlApv = dealer.getUrlApv();
                    Uri uri = Uri.parse(urlApv);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        } else {
            removeDealerRateBar();
        }
    }

    /**
     * Hides every rating view together so that no partial rating bar stays on screen.
     */
    private void removeDealerRateBar() {
        dealerProgressBar.setVisibility(View.GONE);
        txtApv.setVisibility(View.GONE);
        star1.setVisibility(View.GONE);
        star2.setVisibility(View.GONE);
        star3.setVisibility(View.GONE);
        star4.setVisibility(View.GONE);
        star5.setVisibility(View.GONE);
        txtDealer.setVisibility(View.GONE);
    }

    /**
     * Shows the same rating views that removeDealerRateBar hides.
     */
    private void displayDealerRateBar() {
        dealerProgressBar.setVisibility(View.VISIBLE);
        star1.setVisibility(View.VISIBLE);
        star2.setVisibility(View.VISIBLE);
        star3.setVisibility(View.VISIBLE);
        star4.setVisibility(View.VISIBLE);
        star5.setVisibility(View.VISIBLE);
        txtDealer.setVisibility(View.VISIBLE);
        txtApv.setVisibility(View.VISIBLE);
    }

    /**
     * Callback provided to get back to activity
     */
    public interface DealerLocatorResultsMapFragmentListener {

        /**
         * Notify that the user has moved the camera
         *
         * @param latitude  latitude of the center of the camera
         * @param longitude longitude of the center of the camera
         */
        void onMapMoved(final float latitude, final float longitude);

        /**
         * @param visible Notify whether any markers are visible on the map view
         */
        void onNearestMarkerVisible(boolean visible);

        /**
         * Event triggered to inform the parent activity that the favorite button was selected
         */
        void onDealerFavoriteShortcutClicked();
    }
}
