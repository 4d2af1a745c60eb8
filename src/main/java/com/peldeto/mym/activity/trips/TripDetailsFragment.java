/*
 * Shows one recorded trip: its date and times, start and end addresses, a static map with markers
 * and route when both endpoints are located, and rows for duration, distance, consumption, fuel
 * cost, average speed and mileage. The trip arrives as a parcelable wrapper in the arguments or
 * saved state and is read in onCreateView, which also picks the layout. onActivityCreated builds
 * the map when there is navigation and fills the rows through refreshData. onMapReady then places
 * markers, asks for route positions and starts reverse geocoding, whose results come back as
 * EventBus events while the fragment is between onResume and onPause. Category, fuel price and
 * decoded address changes are written through the car protocol service and mirrored into the
 * shared TripsProvider list at index position.
 */
package com.peldeto.mym.activity.trips;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.mmx.location.ilocation.util.GeoUtils;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.gtm.GTMService;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.dialog.TripFuelPriceDialogFragment;
import com.peldeto.mym.utilities.MapsUtils;
import com.peldeto.mym.utilities.ReverseGeocodingIntentService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitUtils;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The host activity must implement TripDetailsFragmentListener; onAttach casts the context and
 * fails at attach time otherwise, so deleteTrip can call mListener without a null check.
 */
public class TripDetailsFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * The same keys are used for the arguments bundle and the saved state bundle, so onCreateView
     * reads both sources the same way.
     */
    private static final String EXTRA_BO = "EXTRA_BO";
    private static final String EXTRA_POSITION = "EXTRA_POSITION";

    /**
     * Category and action strings for the analytics click events pushed by the share and delete
     * icons; the category is also passed as the third value.
     */
    private static final String GTM_EVENT_CATEGORY_SHARE = "driving-data::icon";
    private static final String GTM_EVENT_ACTION_SHARE = "Share::Social::[socialNetwork::socialAction]";

    private static final String GTM_EVENT_CATEGORY_DELETE = "driving-data::bin::icon";
    private static final String GTM_EVENT_ACTION_DELETE = "Select";

    /**
     * Request code for the category editor started from the category popup; onActivityResult
     * reacts to this code and ignores all others.
     */
    public static final int SETTINGS_CATEGORY_REQUEST_CODE = 1300;

    /**
     * Set from tripWrapper.getData() in onCreateView and reassigned in saveFuelPriceValue after an
     * update; most rows and all protocol calls read it.
     */
    private TripBO tripBO;

    private TextView txtDate;
    private TextView txtTime;
    private ViewGroup groupInfo;
    private ViewGroup groupCost;
    private TextView txtStartDate;
    private TextView txtStartAddress;
    private TextView txtEndDate;
    private TextView txtEndAddress;
    private ImageView iconStart;
    private ImageView iconEnd;

    private TextView txtCategoryShortLabel;
    private TextView txtCategoryLabel;

    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Built in onActivityCreated before getMapAsync, so they exist when onMapReady turns them into
     * marker icons; the same bitmaps are shown in the start and end icons of the address list.
     */
    private Bitmap bitmapMarkerIconStart;
    private Bitmap bitmapMarkerIconEnd;

    /**
     * Start and end car info of the trip, taken in onCreateView; reverse geocoding results later
     * write addresses into these same objects.
     */
    private CarInfoBO carInfoStartBO;
    private CarInfoBO carInfoEndBO;

    /**
     * Set by the route success handler when it fits the camera to the route; onMapReady skips its
     * endpoint-only fit when this is already true.
     */
    private boolean mapHasBeenZoomed = false;

    /**
     * Values cached by refreshData and formatElaspedTime for shareTrip, so sharing text depends on
     * refreshData having run first.
     */
    private String averageConso;
    private long hours;
    private long minutes;
    private String fullDistanceString;
    private TripDetailsFragmentListener mListener;

    /**
     * Index of this trip in the TripsProvider trips list, used to mirror price, address and
     * category changes into that list.
     */
    private int position;

    private TripWrapper tripWrapper;

    /**
     * True only when both endpoints have valid coordinates; it selects the map layout and gates
     * all map setup in onActivityCreated.
     */
    private boolean hasNavigation;

    private View imgDelete;

    private UserCarBO selectedCar;

    /**
     * Error banner from the layout; it can be missing, so every use checks taostView for null
     * first.
     */
    private RelativeLayout taostView;
    protected TextView toastMessage;

    /**
     * Callback to the host after a trip was deleted through the car protocol.
     */
    public interface TripDetailsFragmentListener {
        void onTripDeleted(TripBO tripBO);
    }

    /**
     * Only the wrapper is stored; EXTRA_POSITION is not put here, and Bundle.getInt returns 0 for
     * an absent key, so position reads 0 on first creation.
     */
    public static TripDetailsFragment newInstance(TripWrapper tripBO) {
        TripDetailsFragment fragment = new TripDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BO, tripBO);
        fragment.setArguments(args);
        return fragment;
    }

    public TripDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root;
        // With neither arguments nor saved state there is no trip, so the base view is returned
        // and none of the trip or view fields are set.
        if (getArguments() == null && savedInstanceState == null) {
            root = super.onCreateView(inflater, container, savedInstanceState);
        } else {

            // Saved state takes precedence, so a wrapper replaced in onActivityResult and saved in
            // onSaveInstanceState is the one restored.
            if (savedInstanceState != null) {
                tripWrapper = savedInstanceState.getParcelable(EXTRA_BO);
                tripBO = tripWrapper.getData();
                position = savedInstanceState.getInt(EXTRA_POSITION);
            } else {
                tripWrapper = getArguments().getParcelable(EXTRA_BO);
                tripBO = tripWrapper.getData();
                position = getArguments().getInt(EXTRA_POSITION);
            }

            carInfoStartBO = tripBO.getCarInfoStart();
            carInfoEndBO = tripBO.getCarInfoEnd();

            // Both endpoints must pass the check for the map layout; for example, a valid start
            // with an invalid end gives the no-navigation layout and no map.
            if (GeoUtils.isValidCoordinates(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude()) &&
                    GeoUtils.isValidCoordinates(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude())) {
                hasNavigation = true;
                root = inflater.inflate(R.layout.fragment_trips_details, container, false);
            } else {
                hasNavigation = false;
                root = inflater.inflate(R.layout.fragment_trips_details_no_navigation, container, false);
            }

            groupInfo = (ViewGroup) root.findViewById(R.id.group_values);

            txtDate = (TextView) root.findViewById(R.id.txt_date);
            txtTime = (TextView) root.findViewById(R.id.txt_time);
            txtStartDate = (TextView) root.findViewById(R.id.txt_start_date);
            txtStartAddress = (TextView) root.findViewById(R.id.txt_start_address);
            txtEndDate = (TextView) root.findViewById(R.id.txt_end_date);
            txtEndAddress = (TextView) root.findViewById(R.id.txt_end_address);
            iconStart = (ImageView) root.findViewById(R.id.img_start);
            iconEnd = (ImageView) root.findViewById(R.id.img_end);

            // Share pushes the analytics event first, then builds and launches the share chooser.
            root.findViewById(R.id.icon_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY_SHARE, GTM_EVENT_ACTION_SHARE, GTM_EVENT_CATEGORY_SHARE);
                    shareTrip();
                }
            });

            // The delete icon is kept in a field because onActivityCreated hides it for some cars.
            imgDelete = root.findViewById(R.id.icon_trash);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY_DELETE, GTM_EVENT_ACTION_DELETE, GTM_EVENT_CATEGORY_DELETE);
                    deleteTrip();
                }
            });


            // toast init and set up
            taostView = (RelativeLayout) root.findViewById(R.id.errorTaost);
            toastMessage = (TextView) root.findViewById(R.id.message);
            // The close button exists only inside the banner, so its listener is set only when the
            // banner is present.
            if (taostView != null) {
                ImageView closeButton = (ImageView) taostView.findViewById(R.id.closeButton);
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // dismiss toast from view
                        taostView.setVisibility(View.GONE);
                    }
                });
            }

        }
        return root;
    }

    /**
     * Handles a successful trip positions response. It draws the route as a polyline and fits the
     * camera to the route plus the valid start and end points. It draws on the map that
     * onMapReady received; positions are only requested from onMapReady, which only runs when
     * hasNavigation is true.
     */
    public void onEvent(CarProtocolStrategyGetTripPositionsSuccessEvent event) {

        Logger.get().e(getClass(), "CarProtocolStrategyGetTripPositionsSuccessEvent", "success");

        // dismiss toast from view
        if (taostView != null)
            taostView.setVisibility(View.GONE);

        // Padding in pixels between the fitted bounds and the map edges.
        final int padding = 160; // offset from edges of the map in pixels
        PolylineOptions opts = new PolylineOptions();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        final GoogleMap map = googleMap;
        boolean hasPoints = false;
        // Each position goes both into the polyline and into the bounds; for example, three
        // positions give a line with three vertices and bounds covering all three.
        for (TripPositionBO position : event.getPositionBOs()) {
            LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());
            opts.add(latLng);
            boundsBuilder.include(latLng);
            hasPoints = true;
        }
        // The polyline is added even when the position list is empty, which gives a line with no
        // vertices.
        map.addPolyline(opts.color(getResources().getColor(R.color.trajetColor)));

        // Valid endpoints are added to the bounds so their markers stay in view even where the
        // route points do not reach them.
        if (GeoUtils.isValidCoordinates(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude())) {
            LatLng coordinatesStart = new LatLng(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude());
            boundsBuilder.include(coordinatesStart);
            hasPoints = true;
        }

        if (GeoUtils.isValidCoordinates(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude())) {
            LatLng coordinatesEnd = new LatLng(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude());
            boundsBuilder.include(coordinatesEnd);
            hasPoints = true;
        }
        // hasPoints is false only when the list held no positions and neither endpoint is valid;
        // building empty bounds is avoided by this return.
        if (!hasPoints) {
            return;
        }

        mapHasBeenZoomed = true;
        // LatLngBounds.Builder.build() throws IllegalStateException if nothing was included, so
        // an empty position list without a valid endpoint returned above.
        LatLngBounds bounds = boundsBuilder.build();
        // The bounds go through MapsUtils.adjustBoundsForMaxZoomLevel before the update is made,
        // and the camera moves only once the map reports it has loaded.
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(MapsUtils.adjustBoundsForMaxZoomLevel(bounds), padding);
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                map.animateCamera(cu);
            }
        });


    }

    /**
     * Shows the banner with the positions error message; the map keeps whatever markers onMapReady
     * placed.
     */
    public void onEvent(CarProtocolStrategyGetTripPositionsErrorEvent event) {

        Logger.get().e(getClass(), "CarProtocolStrategyGetTripPositionsErrorEvent", "failure");

        // set message then show toast in view
        if (taostView != null) {
            taostView.setVisibility(View.VISIBLE);
            toastMessage.setText(getResources().getString(R.string.FindMyCar_vehiclestaterrorfigure));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (TripDetailsFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TripsDetailsFragmentListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // selectedCar is read here and used afterwards by canShowTripPath in onMapReady and by the
        // fuel cost row in refreshData.
        selectedCar = getSelectedCar();

        // show toast from view before the map load
        if (taostView != null)
            taostView.setVisibility(View.VISIBLE);

        // pour une voiture BTA: on enleve la poubelle
        if (isCarUsingBTA(selectedCar)) {
            // The delete icon is hidden when isCarUsingBTA reports true for the selected car and
            // shown otherwise.
            imgDelete.setVisibility(View.GONE);
        } else {
            imgDelete.setVisibility(View.VISIBLE);
        }

        if (hasNavigation) {

            // Gestures and controls are all disabled, so the map is a static picture that only
            // moves through the camera updates in this class.
            GoogleMapOptions mapOptions = new GoogleMapOptions()
                    .zoomGesturesEnabled(false)
                    .mapToolbarEnabled(false)
                    .tiltGesturesEnabled(false)
                    .zoomControlsEnabled(false)
                    .rotateGesturesEnabled(false)
                    .scrollGesturesEnabled(false);

            // Both endpoints are valid whenever hasNavigation is true, so the start branch is the
            // one taken here; the map opens on the start point at zoom 15.
            if (GeoUtils.isValidCoordinates(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude())) {
                mapOptions.camera(CameraPosition.fromLatLngZoom(new LatLng(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude()), 15));
            } else if (GeoUtils.isValidCoordinates(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude())) {
                mapOptions.camera(CameraPosition.fromLatLngZoom(new LatLng(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude()), 15));
            }

            // The map fragment is placed in map_container through the child fragment manager, so
            // it follows this fragment's lifecycle.
            mapFragment = SupportMapFragment.newInstance(mapOptions);
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();

            bitmapMarkerIconStart = createMarkerBitmap(R.drawable.ic_trip_marker_start);
            bitmapMarkerIconEnd = createMarkerBitmap(R.drawable.ic_trip_marker_end);

            iconStart.setImageBitmap(bitmapMarkerIconStart);
            iconEnd.setImageBitmap(bitmapMarkerIconEnd);

            // getMapAsync is called last so the marker bitmaps already exist when onMapReady runs.
            mapFragment.getMapAsync(this);

        }

        // The info rows are built with or without a map.
        refreshData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current wrapper, which may have been replaced in onActivityResult, along with
        // the position read at creation.
        outState.putParcelable(EXTRA_BO, tripWrapper);
        outState.putInt(EXTRA_POSITION, position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from resume to pause, so route, error and geocoding events
        // posted while paused are not delivered to this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The drawable must be a LayerDrawable; only its first layer is tinted with the marker color
     * attribute using SRC_IN, and all layers are then drawn at intrinsic size into a new ARGB_8888
     * bitmap.
     */
    private Bitmap createMarkerBitmap(int drawableResId) {
        LayerDrawable drawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), drawableResId);
        Drawable shape = drawable.getDrawable(0);
        shape.setColorFilter(UIUtils.getColorByAttribute(getActivity(), R.attr.colorFindMyCarMarker), PorterDuff.Mode.SRC_IN);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // Stored for the route success handler, which draws on this map.
        googleMap = map;

        if (map != null) {

            try {
                // Positions are requested only when canShowTripPath allows it; otherwise no route
                // event will follow, so the banner is hidden here.
                if (canShowTripPath(selectedCar))
                    CarProtocolStrategyService.getInstance().getTripPositions(tripBO.getCarID(), tripBO.getIdTrip());
                else {
                    // dismiss toast from view
                    if (taostView != null)
                        taostView.setVisibility(View.GONE);
                }
            } catch (UnknownCarException e) {
                // An unknown car protocol is only logged, so no route request is made and the
                // banner stays visible.
                Logger.get().e(getClass(), "getTripPositionsError", e.toString());
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            boolean hasPoints = false;

            if (GeoUtils.isValidCoordinates(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude())) {
                LatLng coordinatesStart = new LatLng(carInfoStartBO.getLatitude(), carInfoStartBO.getLongitude());
                map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIconStart)).position(coordinatesStart));
                builder.include(coordinatesStart);
                hasPoints = true;
            }


            if (GeoUtils.isValidCoordinates(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude())) {
                LatLng coordinatesEnd = new LatLng(carInfoEndBO.getLatitude(), carInfoEndBO.getLongitude());
                map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIconEnd)).position(coordinatesEnd));
                builder.include(coordinatesEnd);
                hasPoints = true;
            }

            // The endpoint fit is scheduled only when the route handler has not already fitted the
            // camera; the padding matches the route fit.
            if (hasPoints && !mapHasBeenZoomed) {
                LatLngBounds bounds = builder.build();
                final int padding = 160; // offset from edges of the map in pixels
                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(MapsUtils.adjustBoundsForMaxZoomLevel(bounds), padding);
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        map.animateCamera(cu);
                    }
                });
            }

            // A stored address is shown directly; an empty one starts reverse geocoding, whose
            // result is matched by coordinates in onEventMainThread.
            if (!TextUtils.isEmpty(carInfoEndBO.getAddress())) {
                txtEndAddress.setText(carInfoEndBO.getAddress());
            } else {
                ReverseGeocodingIntentService.decodeAddress(getContext(), TripsExpandableAdapter.toLocationBO(carInfoEndBO));
            }

            if (!TextUtils.isEmpty(carInfoStartBO.getAddress())) {
                txtStartAddress.setText(carInfoStartBO.getAddress());
            } else {
                ReverseGeocodingIntentService.decodeAddress(getContext(), TripsExpandableAdapter.toLocationBO(carInfoStartBO));
            }
        }
    }

    /**
     * Appends rows to groupInfo in this order: category, duration, distance, consumption, fuel
     * cost, average speed, mileage. A second call would append a second set of rows.
     */
    private void refreshData() {

        if (carInfoStartBO != null) {
            // The start timestamp fills three views: the header date, the header time, and the
            // full start date with time.
            txtDate.setText(DateUtils.formatDateTime(getContext(), carInfoStartBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR));
            txtTime.setText(DateUtils.formatDateTime(getContext(), carInfoStartBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME));
            txtStartDate.setText(DateUtils.formatDateTime(getContext(), carInfoStartBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
        }

        if (carInfoEndBO != null) {
            // The header time becomes "start - end" by appending to the text the start branch set
            // just above.
            txtTime.setText(txtTime.getText() + " - " + DateUtils.formatDateTime(getContext(), carInfoEndBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME));
            txtEndDate.setText(DateUtils.formatDateTime(getContext(), carInfoEndBO.getDateInfo().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
        }

        // The category row is inflated with groupInfo only as parent for layout params and is
        // attached later by addView; its first child is the short label and its second is the full
        // label.
        final ViewGroup categoryLine = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_trip_info_category, groupInfo, false);
        txtCategoryShortLabel = (TextView) categoryLine.getChildAt(0);
        txtCategoryLabel = (TextView) categoryLine.getChildAt(1);
        // A trip without a category shows the default "none" short label and the "other" label.
        if (tripWrapper.getCategory() != null) {
            txtCategoryShortLabel.setText(tripWrapper.getCategory().getShortLabel());
            txtCategoryLabel.setText(TripsProvider.getCategoryLabel(getContext(), tripWrapper.getCategory()));
        } else {
            txtCategoryShortLabel.setText(getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel));
            txtCategoryLabel.setText(R.string.TripsCategory_Other);
        }
        categoryLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup and its adapter are rebuilt on each click, so the category list is
                // read again each time.
                final ListPopupWindow listPopupWindow = new ListPopupWindow(getContext());

                List<TripCategory> categories = UserProfileService.getInstance().listUserTripCategories(getUserEmail(), true);
                TripCategoriesAdapter categoriesAdapter = new TripCategoriesAdapter(getContext(), R.layout.item_trip_choice_category, R.id.txt_value, categories, tripWrapper.getCategory(), new TripCategoriesAdapter.CategoriesAdapterListener() {
                    @Override
                    public void onCategorySelected(TripCategory category) {

                        // A non-null choice updates the trip's category, marks the wrapper as
                        // updated and refreshes both labels; a null choice opens the category
                        // editor for a result instead.
                        if (category != null) {
                            GTMService.getInstance(getContext()).pushClickEvent("Driving-data::Tripsdetail", "Select::category", "select-category");
                            TripsProvider.getInstance().updateTripCategory(getContext(), tripWrapper, category);
                            TripsProvider.getInstance().addUpdatedTrip(tripWrapper);

                            txtCategoryLabel.setText(TripsProvider.getCategoryLabel(getContext(), category));
                            txtCategoryShortLabel.setText(category.getShortLabel());
                        } else {
                            startActivityForResult(new Intent(getContext(), TripCategoriesEditActivity.class), SETTINGS_CATEGORY_REQUEST_CODE);
                        }
                        listPopupWindow.dismiss();
                    }
                });
                listPopupWindow.setAdapter(categoriesAdapter);
                listPopupWindow.setAnchorView(categoryLine);
                // The popup is 40 dp narrower than the screen and is shifted 30 px from the row it
                // is anchored to.
                listPopupWindow.setWidth(UIUtils.getScreenWidth(getActivity()) - UIUtils.dpToPx(getContext(), 40));
                listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                listPopupWindow.setHorizontalOffset(30);
                listPopupWindow.setModal(true);
                listPopupWindow.show();
            }
        });
        groupInfo.addView(categoryLine);

        // This format uses the default locale with one fraction digit for the average consumption;
        // it is reused later with zero fraction digits for the speed.
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        nf.setMaximumFractionDigits(1);


        /*****************************************************
         * Ligne TEMPS TOURNE
         ******************************************************/
        String elapsedTime = formatElaspedTime(tripBO.getLength());

        addInfoLine(R.drawable.ic_trip_duration, R.string.Common_Info_Duration, elapsedTime);

        /******************************************************
         * Ligne DISTANCE
         ******************************************************/
        fullDistanceString = String.format("%s %s",
                tripBO.getDistance() >= 0 ? new DecimalFormat("#.#").format(tripBO.getDistance()) : "-",
                getString(R.string.Common_DistanceUnit));
        addInfoLine(R.drawable.ic_trip_distance, R.string.Common_Info_Distance, fullDistanceString);

        /******************************************************
         * Ligne CONSOMMATION EN LITRES CONSO MOYENNE
         ******************************************************/
        float averageConsumption = tripBO.getDistance() > 0 ? tripBO.getConsumption() * 100f / tripBO.getDistance() : 0f;
        averageConso = averageConsumption >= 0 ? nf.format(averageConsumption) : "-";

        // The row reads total consumption with the volume unit, then the average in parentheses
        // with the consumption unit label, each "-" when negative.
        String fullConsoString = String.format("%s %s (%s %s)",
                tripBO.getConsumption() >= 0 ? new DecimalFormat("#.#").format(tripBO.getConsumption()) : "-",
                getString(R.string.Common_Unit_volume),
                averageConsumption >= 0 ? new DecimalFormat("#.#").format(averageConsumption) : "-",
                UnitUtils.getConsumptionUnitLabel(getContext()));
        addInfoLine(R.drawable.ic_trip_conso, R.string.Common_Info_Consuption, fullConsoString);

        /******************************************************
         * COUT CARBURANT
         ******************************************************/
        String costString;
        // Cost is price per liter times consumption with up to two decimals; for example, 1.8
        // times 1.5 shows "2.7", followed by the price "1.8" in parentheses. A price of 0 or below
        // shows the undefined text.
        if (tripBO.getPricePerLiter() > 0) {
            costString = String.format("%s %s (%s %s)",
                    new DecimalFormat("#.##").format(tripBO.getPricePerLiter() * tripBO.getConsumption()),
                    getString(R.string.Common_Currency_Short),
                    new DecimalFormat("#.##").format(tripBO.getPricePerLiter()),
                    getString(R.string.Common_FuelCost_Unit));
        } else {
            costString = getString(R.string.VehicleSpecs_FuelPrice_Undefined);
        }
        groupCost = initFuelPrice(R.drawable.ic_trip_cost, R.string.VehicleSpecs_Cost, costString);

        // if there is a price per liter set, will not show the "i" icon
        if (selectedCar.getPricePerLiter() > 0 || tripBO.getPricePerLiter() > 0) {
            groupCost.getChildAt(3).setVisibility(View.GONE);
        } else {
            // The label text color is read from the style so the info icon matches the labels; the
            // TypedArray is recycled right after reading.
            TypedArray ta = getContext().obtainStyledAttributes(R.style.Trips_Details_TextLabel, new int[]{android.R.attr.textColor});
            int colorLabel = ta.getColor(0, 0);
            ta.recycle();

            // mutate gives this icon its own drawable state, so the tint does not spread to other
            // users of the same resource.
            Drawable iconInfo = ContextCompat.getDrawable(getContext(), R.drawable.ic_trips_fuel_price_info).mutate();
            DrawableCompat.setTint(DrawableCompat.wrap(iconInfo), colorLabel);
            ImageView imgInfo = (ImageView) groupCost.getChildAt(3);
            imgInfo.setImageDrawable(iconInfo);
            imgInfo.setVisibility(View.VISIBLE);

            imgInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) getContext()).showInfoDialog(null, getString(R.string.VehicleSpecs_FuelPrice_Popup));
                }
            });
        }

        /******************************************************
         * Ligne VITESSE MOYENNE
         ******************************************************/
        nf.setMaximumFractionDigits(0);
        // Speed is distance times 3600 over length in seconds; for example, 30 over 1800 seconds
        // gives 60. A length of 0 or below gives 0.
        float speed = tripBO.getLength() > 0 ? tripBO.getDistance() * 3600f / tripBO.getLength() : 0f;
        String fullSpeedString = String.format("%s %s",
                speed >= 0 ? nf.format(speed) : "-",
                getString(R.string.TripDetail_Speed_Average_Unit));
        addInfoLine(R.drawable.ic_trip_speed, R.string.Common_Info_AverageSpeed, fullSpeedString);

        // The mileage row uses the end odometer value.
        addInfoLine(R.drawable.ic_trip_mileage, R.string.Common_Info_Counter, UnitUtils.getLongFormattedDistanceWithUnit(getContext(), carInfoEndBO.getMileage()));
    }


    /**
     * Rows use children 0, 1 and 2 for icon, label and value. Under the isDS() check the icon is
     * hidden; otherwise it gets the given image, tinted with the accent color when isCitroen()
     * holds.
     */
    private ViewGroup addInfoLine(int iconResId, int label, String value) {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_trip_info, groupInfo, false);

        ImageView icon = (ImageView) layout.getChildAt(0);
        if (isDS()) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(iconResId);
            if (isCitroen()) {
                icon.setColorFilter(getColorByAttribute(R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
            }
        }

        ((TextView) layout.getChildAt(1)).setText(label);
        ((TextView) layout.getChildAt(2)).setText(value);

        groupInfo.addView(layout);

        return layout;
    }

    /**
     * Same row layout as addInfoLine plus the info icon at child 3; the value gets the details
     * style, and tapping the row opens the fuel price dialog.
     */
    private ViewGroup initFuelPrice(int iconResId, int label, String value) {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_trip_info_fuel_price, groupInfo, false);

        ImageView icon = (ImageView) layout.getChildAt(0);
        if (isDS()) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(iconResId);
            if (isCitroen()) {
                icon.setColorFilter(getColorByAttribute(R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
            }
        }

        ((TextView) layout.getChildAt(1)).setText(label);
        ((TextView) layout.getChildAt(2)).setText(value);
        // setTextAppearance with only a style id exists from API 23; older devices use the form
        // that also takes a context.
        if (UIUtils.hasMarshmallow()) {
            ((TextView) layout.getChildAt(2)).setTextAppearance(R.style.Trips_InfoDetails);
        } else {
            ((TextView) layout.getChildAt(2)).setTextAppearance(getContext(), R.style.Trips_InfoDetails);
        }


        groupInfo.addView(layout);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTMService.getInstance(getContext()).pushClickEvent("Driving-data::Tripsdetail", "Validate::Cost", getString(R.string.VehicleSpecs_Cost));
                // The dialog starts from the trip's current price, and onValidate hands its raw
                // text to saveFuelPriceValue.
                TripFuelPriceDialogFragment dialogFragment = TripFuelPriceDialogFragment.newInstance(tripBO.getPricePerLiter(), getString(R.string.DrivingDetail_FuelPricePopup_Message_Trip));
                dialogFragment.setListener(new TripFuelPriceDialogFragment.TripFuelPriceDialogFragmentListener() {
                    @Override
                    public void onValidate(String inputValue) {
                        saveFuelPriceValue(inputValue);
                    }
                });
                dialogFragment.show(getChildFragmentManager(), "dialog-fuelprice");
            }
        });

        return layout;
    }

    /**
     * The text is parsed with Float.valueOf, so it must be a float string; a value of 0 or below
     * changes nothing.
     */
    protected void saveFuelPriceValue(String value) {

        float costValue = Float.valueOf(value);
        if (costValue > 0.) {

            // The price is set on the wrapper's trip before updateTrip, so the update carries the
            // new price.
            tripWrapper.getData().setPricePerLiter(costValue);
            try {
                CarProtocolStrategyService.getInstance().updateTrip(tripWrapper.getData());
                tripBO = tripWrapper.getData();
                // The same price is copied into the shared list entry at position.
                TripsProvider.getInstance().getTrips().get(position).getData().setPricePerLiter(costValue);
                TripsProvider.getInstance().addUpdatedTrip(tripWrapper);
            } catch (UnknownCarException e) {
                Logger.get().e(getClass(), "saveFuelPriceValue", "No Protocol for car", e);
            }

            // The cost label is rebuilt from tripBO the same way as in refreshData, using "-"
            // parts when the price is not above 0.
            String costString = String.format("%s %s (%s %s)",
                    tripBO.getPricePerLiter() > 0. ? new DecimalFormat("#.##").format(tripBO.getPricePerLiter() * tripBO.getConsumption()) : "-",
                    getString(R.string.Common_Currency_Short),
                    tripBO.getPricePerLiter() > 0. ? new DecimalFormat("#.##").format(tripBO.getPricePerLiter()) : "-",
                    getString(R.string.Common_FuelCost_Unit));

            // Child 2 of the fuel price row holds the value text.
            TextView valueCost = (TextView) groupCost.getChildAt(2);
            valueCost.setText(costString);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (SETTINGS_CATEGORY_REQUEST_CODE == requestCode) {

            if (resultCode == Activity.RESULT_OK) {

                // reload categories
                TripsProvider.getInstance().reloadCategoryForTrips(getContext());

                tripWrapper = TripsProvider.getInstance().getTrips().get(position);

                if (tripWrapper.getCategory() != null) {
                    txtCategoryShortLabel.setText(tripWrapper.getCategory().getShortLabel());
                    txtCategoryLabel.setText(tripWrapper.getCategory().getLabel());
                } else {
                    txtCategoryShortLabel.setText(getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel));
                    txtCategoryLabel.setText(getString(R.string.TripsFilter_DefaultCategoryNone));
                }
            }

        }
    }

    /**
     * EventBus delivers this on the main thread, so the views can be set directly. The event is
     * matched to an endpoint by exact coordinate equality, start first, so an event matching both
     * endpoints updates only the start.
     */
    public void onEventMainThread(ReverseGeocodingIntentService.ReverseGeocodingEvent event) {

        if (event.getLocationBO() != null) {
            String address = event.getLocationBO().getAddress();

            if (address != null && carInfoStartBO.getLatitude() == event.getLocationBO().getLatitude() && carInfoStartBO.getLongitude() == event.getLocationBO().getLongitude()) {
                txtStartAddress.setText(address);
                // The address is stored on the car info, re-set on the trip and copied into the
                // shared list entry, then persisted.
                carInfoStartBO.setAddress(txtStartAddress.getText().toString());
                tripBO.setCarInfoStart(carInfoStartBO);
                TripsProvider.getInstance().getTrips().get(position).getData().getCarInfoStart().setAddress(address);
                saveDecodedAddress();
            } else if (address != null && carInfoEndBO.getLatitude() == event.getLocationBO().getLatitude() && carInfoEndBO.getLongitude() == event.getLocationBO().getLongitude()) {
                txtEndAddress.setText(address);
                carInfoEndBO.setAddress(txtEndAddress.getText().toString());
                tripBO.setCarInfoEnd(carInfoEndBO);
                TripsProvider.getInstance().getTrips().get(position).getData().getCarInfoEnd().setAddress(address);
                saveDecodedAddress();
            }
        }
    }

    /**
     * Persists the trip with its new address and marks the wrapper as updated; an unknown car
     * protocol goes to handleUnkwonCarProtocol.
     */
    private void saveDecodedAddress() {
        try {
            CarProtocolStrategyService.getInstance().updateTrip(tripBO);
            TripsProvider.getInstance().addUpdatedTrip(tripWrapper);
        } catch (UnknownCarException e) {
            handleUnkwonCarProtocol(getSelectedCar());
        }

    }


    /**
     * The hours and minutes fields are set as a side effect for shareTrip, and leftover seconds
     * are dropped. For example, 3725 gives 1 hour, 125 remaining, 2 minutes, 5 dropped, so
     * "01:02". Durations of 100 hours or more print more than two hour digits.
     */
    private String formatElaspedTime(long elapsedTime) {

        long seconds = elapsedTime;

        hours = 0L;
        minutes = 0L;

        if (seconds >= 3600) {
            // how many hours?
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }

        if (seconds >= 60) {
            // how many minutes?
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }

        return String.format("%02d:%02d", hours, minutes);
    }

    private void deleteTrip() {
        // The confirmation dialog is shown through the host's showDialog. On "Yes" it deletes
        // through the car protocol and then notifies the host listener. An unknown car protocol is
        // routed to handleUnkwonCarProtocol.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.TripsDetail_Delete_ConfirmMessage));
        builder.setPositiveButton(R.string.Common_Yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int item) {

                // code de suppresson
                try {
                    // The listener is told only after deleteTrip returns without
                    // UnknownCarException.
                    CarProtocolStrategyService.getInstance().deleteTrip(tripBO.getCarID(), tripBO);
                    mListener.onTripDeleted(tripBO);
                } catch (UnknownCarException e) {
                    handleUnkwonCarProtocol(getSelectedCar());
                }
            }
        });
        // "No" only dismisses the dialog; nothing is changed.
        builder.setNegativeButton(R.string.Common_No, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {
                dialogInterface.dismiss();
            }
        });

        ((BaseActivity) getActivity()).showDialog(builder);
    }

    /**
     * Uses hours, minutes, fullDistanceString and averageConso as cached by refreshData. For
     * example, 1 hour 2 minutes gives "01" + hour suffix + "02", while 0 hours and 2 minutes gives
     * "02" + minute suffix.
     */
    private void shareTrip() {

        String model = getSelectedCar().getShortModel();
        String elapsedTime = hours > 0 ? String.format("%02d%s%02d", hours, getString(R.string.Common_Time_Hour_Short), minutes) :
                String.format("%02d", minutes) + getString(R.string.Common_Time_Minute_Short);

        // The date pattern comes from a string resource and is applied with the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.Common_LocalDateFormat));

        // An empty model shares only the brand name, the isDS() case shares the model alone, and
        // otherwise brand and model are joined; the last argument is a store listing address built
        // from the package name.
        String content = getString(R.string.TripsDetail_ShareMessage,
                tripBO.getCarInfoStart().getDateInfo() != null ? sdf.format(tripBO.getCarInfoStart().getDateInfo().getTime()) : "",
                TextUtils.isEmpty(model) ? getString(R.string.brand_name_display) : isDS() ? model : getString(R.string.brand_name_display) + " " + model,
                fullDistanceString,
                elapsedTime,
                String.format("%s %s", averageConso, UnitUtils.getConsumptionUnitLabel(getContext())),
                getString(R.string.app_name),
                "http://play.google.com/store/apps/details?id=" + getContext().getPackageName());

        // A plain text ACTION_SEND goes through a chooser titled with the driving data label,
        // which is also the subject.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.UserMenu_Parameters_DrivingData));
        startActivity(Intent.createChooser(intent, getActivity().getString(R.string.UserMenu_Parameters_DrivingData)));
    }
}
