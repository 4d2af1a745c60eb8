/*
 * Shows dealers on a Google map and lets the user select one. A search can start from the user's
 * location, a place chosen in the Places autocomplete box, the map centre after a user camera
 * move, the favourite shortcut or an O2C tab switch. Each of these goes through
 * findDealersLocator, which clears the selection and asks DealersService for dealers around a
 * point. The answer arrives in onEvent(DealersFoundEvent), which stores the raw results, narrows
 * them with filterByServices into filteredResults and redraws all markers in displayResults.
 * markerIds keeps marker ids in the same order as filteredResults, with the last clicked dealer's
 * marker appended after them, so onMarkerClick finds a marker's dealer by index. The flags
 * shouldCenterMap, zoom and isCenteringOnFavorite are set before a search and read by
 * displayResults to decide how the camera moves.
 */
package com.peldeto.mym.activity.dealer;

import android.Manifest;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.base.domain.usecases.CarUseCase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.peldeto.bouser.mym.bo.DealerExtraBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.dealers.impl.service.DealersService;
import com.peldeto.mmx.car.protocol.smartapps.util.GeoUtils;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.dealers.idealers.event.DealersErrorEvent;
import com.peldeto.mmx.dealers.idealers.event.DealersFoundEvent;
import com.peldeto.mmx.userprofile.implementation.util.Connectivity;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.DealerFilterParam;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseSupportMapFragment;
import com.peldeto.mym.dialog.InfoDialogFragment;
import com.peldeto.mym.utilities.AnimationUtils;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.MapsUtils;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.ResourceUtil;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.utilities.permission.PermissionHelper;
import com.peldeto.mym.utilities.permission.RequestPermissionCallback;
import com.peldeto.mym.view.CustomBannerView;
import com.peldeto.mym.view.DealerAdvisorRatingLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Implements the map, camera, marker and filter callbacks itself. The GoogleApiClient connection
 * callbacks are empty and are only handed to the base class's init and destroy calls.
 */
public class DealerLocatorMapFragment extends BaseSupportMapFragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback,
        GoogleMap.OnCameraIdleListener,
        DealerLocatorFiltersFragment.DealerLocatorFiltersFragmentListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnCameraMoveStartedListener {

    /**
     * Zoom level used when the camera centres on one point: the user's location, the last clicked
     * dealer, or the search origin when no marker was drawn.
     */
    private static final float DEFAULT_ZOOM = 12;

    /**
     * Bundle keys for the newInstance arguments. initData reads back the embedded and PRDV flags,
     * and reads the dealer under the literal key "EXTRA_BO".
     */
    private static final String EXTRA_EMBEDDED = "EXTRA_EMBEDDED";
    private static final String EXTRA_CHECK_PRDV = "EXTRA_CHECK_PRDV";
    private static final String EXTRA_DEALER_EXTRA_BO = "EXTRA_DEALER_EXTRA_BO";

    /**
     * When true, the card and info box keep zero margins, the filter icon stays hidden, and the
     * favourite banner is replaced by a dialog shown once.
     */
    private boolean isEmbedded;
    /**
     * Read only in updateInfoBox. Together with isEmbedded on a non-DS activity, it turns on the
     * appointment warning check.
     */
    private boolean checkPRDV;
    /**
     * Dealer shown in the info box. updateInfoBox sets it, unselectedDealer clears it, and the
     * navigate and more buttons read it.
     */
    private DealerBO currentDealer;

    /**
     * Widgets
     **/
    private TextView txtDealerName;
    private TextView btnMore;
    private TextView txtDealerDistance;
    private View btnNavigate;
    private ViewGroup infoBox;
    private ImageView fabLocation;

    private CardView cardView;
    private DealerAdvisorRatingLayout advisorGroup;
    private TextView txtWarning;
    private ImageView btnFavorite;
    private ImageView dealerFilter;
    private LinearLayout containerSwitch;
    private TextView atelierMyAMITextView;
    private TextView atelierCitroenTextView;
    private CustomBannerView bannerViewInfo;
    private CustomBannerView bannerPDVFavorite;
    private AutocompleteSupportFragment autocompleteFragment;

    /**
     * Preferred APV dealer, reloaded in each onResume. When it is null, the favourite shortcut,
     * the favourite marker handling and the favourite banner are all off.
     */
    private DealerBO dealerBOFavorite;
    /**
     * Last device location read through getLastLocation. It is refreshed before searching around
     * the user and before each distance shown in the info box.
     */
    private Location lastLocation;
    /**
     * The highlighted marker and its dealer. The dealer survives redraws because drawMarkers adds
     * it again as an extra marker. The marker reference is dropped before every map.clear().
     */
    private Marker lastClickedMarker;
    private DealerBO lastClickedDealer;
    private DealersService dealersService;
    private SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Set once the no-network error has been shown, so isOnline shows that dialog at most once for
     * this fragment instance.
     */
    private boolean isOnlineDialog = false;
    /**
     * Raw dealers from the last successful search. filteredResults is what is actually drawn,
     * after the DS and service filters.
     */
    private List<DealerBO> results = new ArrayList<>();
    private List<DealerBO> filteredResults = new ArrayList<>();
    /**
     * One entry per filteredResults item, in the same order and null where no marker was drawn. It
     * may be followed by the id of the re-added last clicked dealer.
     */
    private List<String> markerIds = new ArrayList<>();
    private DealerLocatorMapFragmentListener mListener;
    /**
     * Marker of the favourite dealer in the current drawing. initMarker sets it, and it is null
     * when the favourite was not drawn.
     */
    private Marker dealerFavoriteMarker;
    /**
     * Camera hints for the next displayResults. zoom fits the drawn markers, and shouldCenterMap
     * alone pans to the search origin. A user camera move clears both, so the view stays where the
     * user left it.
     */
    private boolean shouldCenterMap;
    /**
     * Set by the favourite shortcut. displayResults then selects the favourite marker if it was
     * drawn, and resets this flag.
     */
    private boolean isCenteringOnFavorite;
    private boolean zoom;
    private RequestPermissionCallback permissionLocationCallback;
    /**
     * Set when the more button opens the details. onResume uses it once on return to redraw the
     * favourite and selected marker icons, because the favourite may have changed meanwhile.
     */
    private boolean hasOpenedDetails;

    /**
     * Service filters from the filter dialog. An empty list means no filtering, and a dealer
     * passes if any one filter matches it.
     */
    private List<DealerFilterParam> activeFilters = new ArrayList<>();
    /**
     * Whether the user has an O2C VIN. Only then does refreshViewO2C show the tab switch and the
     * O2C banners.
     */
    private boolean isExistO2CVIN = false;
    /**
     * True while the My AMI tab is active. Searches then pass "o2c" to the dealer service, and a
     * favourite outside the O2C network is hidden.
     */
    private boolean isTabO2CSelected = false;
    /**
     * O2C eligibility of the selected car, decided in checkExistO2CVIN. It is forwarded to
     * onDealerSelected only while the Citroen tab is active.
     */
    private boolean isVINO2CSelected = false;
    /**
     * Each banner stays hidden for the rest of this fragment's life once its close listener clears
     * its flag.
     */
    private boolean showInfoO2C = true;
    private boolean showInfoCitroen = true;
    private boolean showInfoPDVFavorite = true;
    /**
     * Lets the embedded favourite warning dialog appear only once per fragment instance.
     */
    private boolean showDialogInfoPDVFavorite = true;
    /**
     * True until the first displayResults with valid coordinates. That first draw may select the
     * favourite automatically on embedded O2C screens.
     */
    private boolean isFirstStart = true;
    /**
     * favDealer holds the favourite's name after the shortcut is used. onMarkerClick compares
     * dealer names with it to set isFav. isFav makes the more button use the dealer saved in
     * preferences instead of currentDealer.
     */
    private boolean isFav;
    private String favDealer;
    private final CarUseCase carUseCase = KoinJavaComponent.get(CarUseCase.class);
    /**
     * Origin of the last answered search, taken from the event. displayResults draws nothing
     * unless GeoUtils accepts these coordinates.
     */
    private float fromLatitude;
    private float fromLongitude;
    /**
     * Set in onCameraMoveStarted and consumed by onCameraIdle. This way only moves the user
     * started trigger a new search.
     */
    private boolean isCameraMoveByUser = false;
    /**
     * Display name of the last place picked in the autocomplete box. It is passed along with
     * onDealerInfoClicked and is null until a place is picked.
     */
    private String searchQuery;
    /**
     * Set at the end of initData. onLocationEnabled uses it to set the autocomplete country once,
     * and clears it after the geocoder answers while online.
     */
    private boolean isInitialLocationFlag = false;


    /**
     * Interface
     */

    public interface DealerLocatorMapFragmentListener {

        /**
         * Called from the more button with the dealer shown and the last searched place name.
         */
        void onDealerInfoClicked(DealerBO dealer, String search);

        /**
         * Called with null when the selection is cleared. The flag is always false while the My
         * AMI tab is active or when the car was not O2C-eligible.
         */
        void onDealerSelected(DealerBO dealer, boolean isVINO2C);
    }

    public DealerLocatorMapFragment() {
        super();
    }

    /**
     * Both factories store the arguments read by initData. This one leaves EXTRA_CHECK_PRDV unset,
     * so initData reads it as false.
     */
    public static DealerLocatorMapFragment newInstance(boolean isEmbedded, DealerBO dealerBO,
                                                       DealerExtraBO dealerExtraBO) {
        DealerLocatorMapFragment fragment = new DealerLocatorMapFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_EMBEDDED, isEmbedded);
        args.putParcelable("EXTRA_BO", dealerBO);
        args.putParcelable(EXTRA_DEALER_EXTRA_BO, dealerExtraBO);
        fragment.setArguments(args);
        return fragment;
    }

    public static DealerLocatorMapFragment newInstance(boolean isEmbedded, boolean checkPRDV,
                                                       DealerBO dealerBO,
                                                       DealerExtraBO dealerExtraBO) {
        DealerLocatorMapFragment fragment = new DealerLocatorMapFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_EMBEDDED, isEmbedded);
        args.putBoolean(EXTRA_CHECK_PRDV, checkPRDV);
        args.putParcelable("EXTRA_BO", dealerBO);
        args.putParcelable(EXTRA_DEALER_EXTRA_BO, dealerExtraBO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The O2C tab is decided here, before any view exists, so the first refreshViewO2C in
        // onResume and the first search already use it. Places is initialised before onCreateView
        // configures the autocomplete fragment.
        super.onCreate(savedInstanceState);
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getActivity());

        checkExistO2CVIN();

        initPlacesAPI();
    }

    /**
     * Places is process-wide, so it is initialised only when not yet initialised. Without an
     * attached activity, this step is skipped.
     */
    private void initPlacesAPI() {

        String apiKey = getString(R.string.place_api_key);

        if (!Places.isInitialized()) {
            if(getActivity()!=null)
                Places.initializeWithNewPlacesApiEnabled(getActivity(), apiKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class's map view is placed inside the locator layout's map container. Views,
        // arguments and listeners are then set up in this order, because initData and initEvent
        // use the views found by initView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_dealer_locator, container,
                false);
        FrameLayout frame = root.findViewById(R.id.container_map);
        frame.addView(view);
        initView(root);
        initData();
        initEvent();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map is requested only once the view exists. onMapReady then configures it and starts
        // the location permission flow.
        getMapAsync(this);
    }

    /**
     * Initialize views
     */
    private void initView(View root) {
        // Manage Info view
        infoBox = root.findViewById(R.id.layout_dealer_info);
        // The info box's child views are looked up inside infoBox rather than the root, and one id
        // comes from another module's R class.
        txtDealerName = infoBox.findViewById(R.id.txtTitle);
        btnMore = infoBox.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_more);
        txtDealerDistance = infoBox.findViewById(R.id.txtDistance);
        advisorGroup = infoBox.findViewById(R.id.group_advisor);
        txtWarning = infoBox.findViewById(R.id.txt_no_prdv);
        btnNavigate = infoBox.findViewById(R.id.btn_navigate);

        btnFavorite = root.findViewById(R.id.fab_favorite);

        // DS activities use a different location button view. In both cases the button is made
        // visible.
        if (!((BaseActivity) getActivity()).isDS()) {
            fabLocation = root.findViewById(R.id.fab);
        } else {
            fabLocation = root.findViewById(R.id.fab_ds);
        }

        fabLocation.setVisibility(View.VISIBLE);

        containerSwitch = root.findViewById(R.id.container_switch);
        atelierMyAMITextView = root.findViewById(R.id.atelier_my_ami_text_view);
        atelierCitroenTextView = root.findViewById(R.id.atelier_citroen_text_view);
        bannerViewInfo = root.findViewById(R.id.banner_info);
        bannerPDVFavorite = root.findViewById(R.id.banner_pdv_favorite);

        dealerFilter = root.findViewById(R.id.dealer_filter);
        cardView = root.findViewById(R.id.cardView);

        // Places API
        autocompleteFragment = (AutocompleteSupportFragment) getChildFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // Only id, display name and location are requested, and the location is what the search
        // needs.
        if (autocompleteFragment != null) {
            autocompleteFragment.setHint(getString(R.string.DealerLocator_ResearchBar_Title));
            autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.LOCATION));

            autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(@NonNull Place place) {
                    Log.i("TAG", "Place: " + place.getDisplayName() + ", " + place.getId());
                    // A picked place starts a fresh search that is centred and zoomed around it. A
                    // place without a location still updates searchQuery but starts no search.
                    searchQuery = place.getDisplayName();
                    shouldCenterMap = true;
                    zoom = true;

                    Logger.get().d(getClass(), "", "onEvent:PlacesFoundEvent", "Before start findDealersLocator");

                    if (place.getLocation() != null)
                        findDealersLocator((float) place.getLocation().latitude, (float) place.getLocation().longitude, EnumBusiness.UNDEFINED);
                }

                @Override
                public void onError(@NonNull com.google.android.gms.common.api.Status status) {
                    Log.i("TAG", "An error occurred: " + status);
                }
            });
        }
    }

    /**
     * Retrieve params given in argument
     */
    private void initData() {
        // Arguments are optional. lastClickedDealer is taken from them only when it is not already
        // set, so a selection that exists is kept.
        if (getArguments() != null) {
            isEmbedded = getArguments().getBoolean(EXTRA_EMBEDDED, false);
            checkPRDV = getArguments().getBoolean(EXTRA_CHECK_PRDV, false);

            if (lastClickedDealer == null) {
                lastClickedDealer = getArguments().getParcelable("EXTRA_BO");
            }
        }

        // Embedded screens remove the card's margins so the map card fills its container.
        if (isEmbedded) {
            ConstraintLayout.LayoutParams cardViewParam = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
            cardViewParam.setMargins(0, 0, 0, 0);
            cardView.setLayoutParams(cardViewParam);
        }

        // The filter icon appears only when the configured dealer filter list is non-empty and the
        // screen is not embedded.
        if (!Parameters.getInstance(getContext()).getDealerFiltersList().isEmpty() && !isEmbedded) {
            refreshFilterIcon();
        } else {
            hideFilterIcon();
        }

        isInitialLocationFlag = true;
    }

    /**
     * Initialize events
     */
    private void initEvent() {
        // Opens external navigation to currentDealer after tagging the click. Nothing happens when
        // no dealer is selected.
        btnNavigate.setOnClickListener(v -> {
            BaseActivity.taggingRepository.pushClickEvent("DEALER_LOCATOR_DEALER", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY", "");
            navigateTo();
        });

        // Reads a fresh location before searching. With no location, doSearchAroundCurrentLocation
        // runs the permission flow again.
        fabLocation.setOnClickListener(v -> {
            lastLocation = getLastLocation();
            doSearchAroundCurrentLocation();
        });

        btnFavorite.setOnClickListener(v -> onDealerFavoriteShortcutClicked());

        // The dialog receives the current filters and reports the new ones back through onFilter.
        dealerFilter.setOnClickListener((View v) -> {
            DealerLocatorFiltersFragment dealerLocatorFiltersFragment = DealerLocatorFiltersFragment.newInstance(activeFilters);
            dealerLocatorFiltersFragment.setCancelable(true);
            dealerLocatorFiltersFragment.setListener(this);
            dealerLocatorFiltersFragment.show(getChildFragmentManager(), "dealer-locator-filterByServices");
            BaseActivity.taggingRepository.pushClickEvent("DEALER_LOCATOR", "CLICK_FILTERS", "OPEN_FILTERS", "");
        });

        btnMore.setOnClickListener(v -> {
            hasOpenedDetails = true;
            // For a dealer matched to the favourite by name, or one whose address has no first
            // line, the dealer saved in preferences is shown instead.
            if (isFav || currentDealer.getAddress().getLine1() == null) {
                currentDealer = sharedPreferencesHelper.getLastClickFavDealerInfo();
            }
            mListener.onDealerInfoClicked(currentDealer, searchQuery);
        });

        // Switching tabs restyles the switch and banners, then searches again around the current
        // camera target with the new tab's network.
        atelierMyAMITextView.setOnClickListener(v -> {
            isTabO2CSelected = true;
            refreshViewO2C();
            findDealersLocatorByO2C();
        });

        atelierCitroenTextView.setOnClickListener(v -> {
            isTabO2CSelected = false;
            refreshViewO2C();
            findDealersLocatorByO2C();
        });

        // Closing the info banner hides it only for the tab that is active at that moment.
        bannerViewInfo.setListener(() -> {
            if (isTabO2CSelected) {
                showInfoO2C = false;
            } else {
                showInfoCitroen = false;
            }
            bannerViewInfo.setVisibility(View.GONE);
        });

        bannerPDVFavorite.setListener(() -> {
            showInfoPDVFavorite = false;
            bannerPDVFavorite.setVisibility(View.GONE);
        });

        // On grant, the location settings check runs. On denial, the map falls back to
        // onLocationDisabled, which zooms on the country.
        permissionLocationCallback = new RequestPermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, List<String> accepted) {
                checkLocationSettings();
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> denied) {
                onLocationDisabled();
                Logger.get().w(getClass(), " ", "initEvent", "Location permission denied. Cannot get user location to init map");
            }
        };
    }

    /**
     * Does nothing unless the user has an O2C VIN. Otherwise it shows the tab switch and syncs the
     * banners, fonts and filter icon with isTabO2CSelected.
     */
    private void refreshViewO2C() {
        if (!isExistO2CVIN) return;

        BaseActivity.taggingRepository.pushOpenScreenEvent(isTabO2CSelected ? "O2C_DEALER_LOCATOR_ATELIER_MY_AMI" : "O2C_DEALER_LOCATOR_ATELIER_CITROEN", "");
        containerSwitch.setVisibility(View.VISIBLE);

        // The selected tab is disabled so it cannot be clicked again, and the other tab stays
        // clickable.
        atelierMyAMITextView.setSelected(isTabO2CSelected);
        atelierMyAMITextView.setEnabled(!isTabO2CSelected);

        atelierCitroenTextView.setSelected(!isTabO2CSelected);
        atelierCitroenTextView.setEnabled(isTabO2CSelected);

        // The info banner shows the active tab's warning unless the user closed it for that tab.
        bannerViewInfo.setVisibility((isTabO2CSelected && showInfoO2C || !isTabO2CSelected && showInfoCitroen) ? View.VISIBLE : View.GONE);
        bannerViewInfo.setText(isTabO2CSelected ? R.string.O2C_DealerLocator_NetworkMYAMI_Warning : R.string.O2C_DealerLocator_NetworkCitroen_Warning);

        // The favourite warning appears only on the My AMI tab, when a favourite exists outside
        // the O2C network. Embedded screens show a dialog once instead of the banner, and later
        // calls only tag the screen.
        if (dealerBOFavorite != null && isTabO2CSelected && showInfoPDVFavorite && isPDVFavoriteNotO2C()) {
            bannerPDVFavorite.setVisibility(isEmbedded ? View.GONE : View.VISIBLE);

            if (isEmbedded && showDialogInfoPDVFavorite) {
                showDialogInfoPDVFavorite = false;
                BaseActivity.taggingRepository.pushOpenScreenEvent("O2C_DEALER_LOCATOR_FAVORITE_MY_AMI", "");

                ((BaseActivity) requireActivity()).showDialog(InfoDialogFragment.newInstance(getString(R.string.O2C_Appointment_DealerLocator_WarningTitle),
                        R.style.StyleTitleInfoPDVFavorite, getString(R.string.O2C_Appointment_DealerLocator_WarningText),
                        R.style.StyleDescriptionInfoPDVFavorite));
            } else {
                BaseActivity.taggingRepository.pushOpenScreenEvent("O2C_DEALER_LOCATOR_FAVORITE_NOT_MY_AMI", "");
            }
        } else {
            bannerPDVFavorite.setVisibility(View.GONE);
        }


        // The active tab is drawn in the brand bold font and the other in the regular font. The
        // fonts are loaded from assets on each call.
        if (isTabO2CSelected) {
            Typeface tfBold = Typeface.createFromAsset(getContext().getResources().getAssets(), getString(R.string.brand_font_bold));
            atelierMyAMITextView.setTypeface(tfBold);

            Typeface tfReg = Typeface.createFromAsset(getContext().getResources().getAssets(), getString(R.string.brand_font_regular));
            atelierCitroenTextView.setTypeface(tfReg);

        } else {
            Typeface tfReg = Typeface.createFromAsset(getContext().getResources().getAssets(), getString(R.string.brand_font_regular));
            atelierMyAMITextView.setTypeface(tfReg);

            Typeface tfBold = Typeface.createFromAsset(getContext().getResources().getAssets(), getString(R.string.brand_font_bold));
            atelierCitroenTextView.setTypeface(tfBold);
        }

        // The filter icon is hidden on the My AMI tab. On the Citroen tab it comes back only under
        // the same rule as in initData.
        if (isTabO2CSelected) {
            hideFilterIcon();
        } else if (!Parameters.getInstance(getContext()).getDealerFiltersList().isEmpty() && !isEmbedded) {
            showFilterIcon();
        }
    }

    /**
     * On Citroen with an O2C VIN, the My AMI tab starts selected exactly when the selected car is
     * O2C-eligible. In every other case it starts on the Citroen tab.
     */
    private void checkExistO2CVIN() {
        isExistO2CVIN = carUseCase.isExistVINO2C();

        if (UIUtils.isCitroen(requireContext()) && isExistO2CVIN) {
            isTabO2CSelected = isVINO2CSelected = MymUserCarBOEligibility.isO2CEligible(MymService.getInstance().getSelectedCar());
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The listener is the parent fragment when there is one, otherwise the activity. Either
        // one must implement DealerLocatorMapFragmentListener, or a ClassCastException naming its
        // class is thrown.
        super.onActivityCreated(savedInstanceState);
        // DA Singleton
        dealersService = DealersService.getInstance();
        // Init Google
        initGooglePlayServices(this, this);

        // Map listener
        if (getParentFragment() != null) {
            try {
                mListener = (DealerLocatorMapFragmentListener) getParentFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getParentFragment().getClass().getSimpleName()
                        + " must implement DealerLocatorMapFragmentListener");
            }
        } else {
            try {
                mListener = (DealerLocatorMapFragmentListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(requireActivity().getClass().getSimpleName()
                        + " must implement DealerLocatorMapFragmentListener");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The favourite is reloaded because it may change while the user is away. The old value is
        // kept so the previous favourite marker can be redrawn plain.
        DealerBO oldDealerBOFavorite = dealerBOFavorite;
        dealerBOFavorite = DealerHelper.getPreferedDealer(EnumBusiness.APV);
        refreshViewO2C();

        if (hasOpenedDetails) {
            checkDealerFavoriteShortcutVisibility();
            if (lastClickedMarker != null) {
                boolean lastClickedDealerIsFavorite = isDealerFavorite(lastClickedDealer);
                // If the dealer just viewed has become the favourite, the old favourite's marker
                // reverts to a plain icon. The viewed marker then becomes the favourite marker,
                // drawn as selected.
                if (dealerFavoriteMarker != null && lastClickedDealerIsFavorite && oldDealerBOFavorite != null) {
                    dealerFavoriteMarker.setIcon(getBitmapDescriptor(oldDealerBOFavorite, false, false));
                }
                lastClickedMarker.setIcon(getBitmapDescriptor(lastClickedDealer, true, lastClickedDealerIsFavorite));
                if (lastClickedDealerIsFavorite) {
                    dealerFavoriteMarker = lastClickedMarker;
                }
            }
            hasOpenedDetails = false;
        }
    }

    @Override
    public void onDestroy() {
        // Released Google
        destroyGooglePlayServices(this, this);
        // Marker references become meaningless once the map is gone, so the selection is dropped
        // here.
        lastClickedMarker = null;
        lastClickedDealer = null;
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.get().i(getClass(), "", "onMapReady", "Start onMapReady");
        // The map is stored for the base class, listeners are attached, and only then is location
        // requested, so the first search finds a configured map.
        this.map = googleMap;
        initMapConfiguration();
        manageLocationPermission(permissionLocationCallback, null);
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Gestures and user-driven API animations count as user moves. Camera moves started by
        // this class's own moveCamera or animateCamera calls have another reason, so they end
        // without a new search.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE ||
                reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
            isCameraMoveByUser = true;
        } else {
            isCameraMoveByUser = false;
        }

        Logger.get().d(getClass(), "", "onCameraMoveStarted", "onCameraMoveStarted(reason = " + reason + "), isCameraMoveByUser = " + isCameraMoveByUser);
    }

    @Override
    public void onCameraIdle() {
        Logger.get().d(getClass(), "", "onCameraIdle", "isCameraMoveByUser = " + isCameraMoveByUser);

        // The flag is cleared first so a later idle event does not search again. The search runs
        // around the new camera target and does not re-zoom or re-centre.
        if (isCameraMoveByUser) {
            isCameraMoveByUser = false; //prevent triggering more events when only onCameraIdle

            shouldCenterMap = false;
            zoom = false;

            Logger.get().d(getClass(), "", "onMapMoved", "Before start findDealersLocator");
            LatLng target = map.getCameraPosition().target;
            findDealersLocator((float) target.latitude, (float) target.longitude, EnumBusiness.UNDEFINED);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is routed to the helper, which calls
        // permissionLocationCallback.
        if (REQUEST_PERMISSION_CODE_READ_LOCATION == requestCode) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults,
                    permissionLocationCallback);
        }
    }

    @Override
    protected void onLocationEnabled() {
        // Sets the autocomplete country once, from the first geocoded address at the user's
        // location. If no location is known yet, the permission flow is run again while the
        // fragment is attached.
        if (isInitialLocationFlag) {
            try {
                if (getLastLocation() != null) {
                    if (isOnline()) {
                        Geocoder geocoder;
                        List<Address> addresses;
                        geocoder = new Geocoder(getContext());
                        addresses = geocoder.getFromLocation(getLastLocation().getLatitude(), getLastLocation().getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            autocompleteFragment.setCountry(addresses.get(0).getCountryCode());
                        }
                        isInitialLocationFlag = false;
                    }
                } else {
                    if (isAdded())
                        manageLocationPermission(permissionLocationCallback, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.get().e(getClass(), "", "onLocationComplete", "Exception : " + e.getLocalizedMessage());
            }
        }

        Logger.get().d(getClass(), "", "onLocationEnabled", "On location enabled");
        // With no markers yet, it searches around the user, or else around the dealer passed in
        // the arguments. When markers exist, it re-clicks the highlighted marker to refresh its
        // info box and distance.
        if (markerIds.isEmpty()) {
            // Search around the user first
            lastLocation = getLastLocation();
            if (lastLocation != null) {
                doSearchAroundCurrentLocation();
            } else {
                // Search around the last clicked dealer
                if (lastClickedDealer != null) {
                    // The dealer is drawn and selected at once, before the search answer arrives.
                    // displayResults later redraws it as the extra last clicked marker.
                    Marker marker = initMarker(lastClickedDealer);
                    if (marker != null) {
                        markerIds.add(marker.getId());
                        setCurrentMarker(marker, lastClickedDealer);
                    }

                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lastClickedDealer.getLatitude(), lastClickedDealer.getLongitude())
                            , DEFAULT_ZOOM));

                    shouldCenterMap = true;
                    zoom = true;

                    Logger.get().d(getClass(), "", "onLocationEnabled", "Before start findDealersLocator");
                    findDealersLocator(lastClickedDealer.getLatitude(), lastClickedDealer.getLongitude(), EnumBusiness.UNDEFINED);
                }
            }
        } else {
            if (lastClickedMarker != null) {
                onMarkerClick(lastClickedMarker);
            }
        }
    }

    @Override
    protected void onLocationDisabled() {
        // Without location, zoomOnCountry from the base class frames the map on a country instead
        // of the user.
        zoomOnCountry();
    }

    /**
     * Init Map marker
     */
    private void initMapConfiguration() {
        if (map == null) {
            return;
        }

        // The blue location dot needs both permissions. The built-in toolbar and location button
        // are turned off because the layout has its own location button.
        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            map.setMyLocationEnabled(true);
        }

        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        map.setOnCameraIdleListener(this);
        map.setOnCameraMoveStartedListener(this);
        map.setInfoWindowAdapter(null);

        // Tapping empty map clears the selection.
        map.setOnMapClickListener(lng -> {
            unselectedDealer();
        });

        map.setOnMarkerClickListener(this);
    }

    /**
     * Also true when there is no favourite. Callers that need an actual favourite check
     * dealerBOFavorite themselves.
     */
    private boolean isPDVFavoriteNotO2C() {
        return dealerBOFavorite == null || !dealerBOFavorite.isO2C();
    }

    /**
     * Restores the O2C banners hidden by updateInfoBox, resets the highlighted marker to its plain
     * icon, clears the selection and the info box margin, and tells the listener that nothing is
     * selected.
     */
    private void unselectedDealer() {
        if (isExistO2CVIN) {
            bannerViewInfo.setVisibility((isTabO2CSelected && showInfoO2C || !isTabO2CSelected && showInfoCitroen) ? View.VISIBLE : View.GONE);

            if (dealerBOFavorite != null && !isEmbedded && isTabO2CSelected && showInfoPDVFavorite && isPDVFavoriteNotO2C())
                bannerPDVFavorite.setVisibility(View.VISIBLE);
            else
                bannerPDVFavorite.setVisibility(View.GONE);
        }

        if (lastClickedMarker != null) {
            boolean isFavorite = isDealerFavorite(lastClickedDealer);
            lastClickedMarker.setIcon(getBitmapDescriptor(lastClickedDealer, false, isFavorite));
        }
        lastClickedMarker = null;
        lastClickedDealer = null;
        currentDealer = null;
        if (!((BaseActivity) getActivity()).isDS()) {
            txtWarning.setVisibility(View.GONE);
        }
        infoBox.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams infoBoxParam = (ConstraintLayout.LayoutParams) infoBox.getLayoutParams();
        infoBoxParam.setMargins(0, 0, 0, 0);
        infoBox.setLayoutParams(infoBoxParam);

        if (mListener != null) mListener.onDealerSelected(null, false);
    }

    /**
     * The icon resource is chosen by the host activity, which must be an AbstractDealerActivity,
     * from the dealer and its selected and favourite states.
     */
    private BitmapDescriptor getBitmapDescriptor(DealerBO dealerBO, boolean isSelected,
                                                 boolean favoriteIcon) {
        return BitmapDescriptorFactory.fromBitmap(
                ResourceUtil.getBitmap(getContext(), ((AbstractDealerActivity) requireActivity()).getMarkerIconResourceId(dealerBO, isSelected, favoriteIcon)));
    }

    /**
     * Every redraw wipes the markers, the marker ids and the selected marker before drawing again.
     * Marker references from an earlier draw are no longer valid after map.clear().
     */
    private void displayResults() {
        lastClickedMarker = null;
        dealerFavoriteMarker = null;
        markerIds.clear();
        map.clear();

        // With invalid origin coordinates the map stays empty, and isFirstStart and
        // isCenteringOnFavorite are left unchanged.
        if (GeoUtils.isValidCoordinates(fromLatitude, fromLongitude)) {
            List<Marker> markerList = drawMarkers();

            // zoom takes priority over shouldCenterMap. With neither set, the camera stays where
            // it is.
            if (zoom) {
                zoomAroundMarkers(markerList);
            } else if (shouldCenterMap) {
                map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(fromLatitude, fromLongitude)));
            }

            // Runs after drawing because the shortcut depends on whether the new favourite marker
            // lies inside the visible area.
            checkDealerFavoriteShortcutVisibility();

            // The favourite is selected after the shortcut, if its marker was drawn. It is also
            // selected on the first embedded O2C load when the Citroen tab is active or the
            // favourite belongs to the O2C network.
            if ((dealerFavoriteMarker != null && isCenteringOnFavorite) || (isEmbedded && isFirstStart && isExistO2CVIN && (!isTabO2CSelected || !isPDVFavoriteNotO2C()))) {
                setCurrentMarker(dealerFavoriteMarker, dealerBOFavorite);
                addMarginsToInfoBox();
                mListener.onDealerSelected(dealerBOFavorite, isVINO2CSelected && !isTabO2CSelected);
            }

            isFirstStart = false;
            isCenteringOnFavorite = false;
        }
    }

    /**
     * Marker listener
     */

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker's position in markerIds gives its dealer. Below filteredResults.size() it is
        // a result, and equal to it is the extra last clicked marker. Example: 3 results give ids
        // [a, b, c, d], and clicking d gives index 3, which selects lastClickedDealer again.
        int index = markerIds.indexOf(marker.getId());
        if (index != -1 && index < filteredResults.size()) {
            // Clicked on a result
            DealerBO dealerBO = filteredResults.get(index);
            addMarginsToInfoBox();
            mListener.onDealerSelected(dealerBO, isVINO2CSelected && !isTabO2CSelected && !dealerBO.isO2C());
            setCurrentMarker(marker, dealerBO);

            // The favourite is recognised here by name, not by id, against the name stored by the
            // shortcut.
            if (dealerBO.getName().equals(this.favDealer)) {
                isFav = true;
                sharedPreferencesHelper.putLastClickFavDealerInfo(dealerBO);
            } else {
                isFav = false;
            }
        } else if (index == filteredResults.size()) {
            // Clicked on last clicked dealer
            if (lastClickedDealer != null) {
                setCurrentMarker(marker, lastClickedDealer);
            }
        }
        // Returning true consumes the click, so the map does not show its default info window or
        // move the camera.
        return true;
    }

    /**
     * Outside embedded screens, a bottom margin of one button height lifts the info box.
     */
    private void addMarginsToInfoBox() {
        if (!isEmbedded) {
            ConstraintLayout.LayoutParams infoBoxParam = (ConstraintLayout.LayoutParams) infoBox.getLayoutParams();
            infoBoxParam.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.button_height));
            infoBox.setLayoutParams(infoBoxParam);
        }
    }

    private List<Marker> drawMarkers() {
        List<Marker> markerList = new ArrayList<>();

        for (DealerBO dealerBO : filteredResults) {
            Marker marker = initMarker(dealerBO);
            // initMarker returns null for a favourite that is hidden on the My AMI tab. In that
            // case a null id is kept as a placeholder so later indexes still match filteredResults.
            if (marker != null) {
                markerIds.add(marker.getId());
                markerList.add(marker);
            } else {
                markerIds.add(null);
            }
        }

        // The previously selected dealer is drawn again as an extra marker, even when it is also
        // among the results, unless the active filters exclude it. In that case the selection is
        // cleared.
        if (lastClickedDealer != null) {
            boolean showLastClicked = activeFilters.isEmpty();

            for (DealerFilterParam param : activeFilters) {
                if (param.matchesDealer(lastClickedDealer)) {
                    showLastClicked = true;
                    break;
                }
            }

            if (showLastClicked) {
                lastClickedMarker = initMarker(lastClickedDealer);
                if (lastClickedMarker != null) {
                    markerIds.add(lastClickedMarker.getId());
                    markerList.add(lastClickedMarker);
                    setCurrentMarker(lastClickedMarker, lastClickedDealer);
                }
            } else {
                unselectedDealer();
            }
        }
        return markerList;
    }

    /**
     * Returns null for a null dealer, and for the favourite when it is hidden on the My AMI tab. A
     * favourite that is drawn becomes dealerFavoriteMarker.
     */
    private Marker initMarker(DealerBO dealerBO) {
        if (dealerBO == null) {
            Logger.get().w(getClass(), "", "initMarker", "The dealer is null");
            return null;
        }

        boolean isFav = isDealerFavorite(dealerBO);

        if (isFav && isExistO2CVIN && isTabO2CSelected && isPDVFavoriteNotO2C()) {
            dealerFavoriteMarker = null;
            return null;
        }

        Marker theMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(dealerBO.getLatitude(), dealerBO.getLongitude()))
                .icon(getBitmapDescriptor(dealerBO, false, isFav))
                .title(dealerBO.getName()));

        if (isFav) {
            this.dealerFavoriteMarker = theMarker;
        }

        return theMarker;
    }

    /**
     * Compares dealer ids ignoring case, and is false when either dealer is null.
     */
    private boolean isDealerFavorite(DealerBO dealerBO) {
        return dealerBO != null && dealerBOFavorite != null && dealerBO.getId().equalsIgnoreCase(dealerBOFavorite.getId());
    }

    /**
     * Set markers icons and manage info box view
     */
    private void setCurrentMarker(Marker marker, DealerBO dealerBO) {
        // The previously highlighted marker gets its plain icon back before the new marker is
        // highlighted and the info box is filled.
        if (marker != null && dealerBO != null) {
            if (lastClickedMarker != null) {
                boolean isFav = isDealerFavorite(lastClickedDealer);
                lastClickedMarker.setIcon(getBitmapDescriptor(lastClickedDealer, false, isFav));
            }

            boolean isFav = isDealerFavorite(dealerBO);

            // A favourite hidden on the My AMI tab is not highlighted, and the info box is left
            // unchanged.
            if (isFav && isExistO2CVIN && isTabO2CSelected && isPDVFavoriteNotO2C()) {
                return;
            }

            marker.setIcon(getBitmapDescriptor(dealerBO, true, isFav));

            this.lastClickedMarker = marker;
            this.lastClickedDealer = dealerBO;

            updateInfoBox(dealerBO);
        } else {
            Logger.get().w(getClass(), "", "setCurrentMarker", "The marker or dealer is null");
        }
    }

    /**
     * Update info box
     */
    private void updateInfoBox(DealerBO dealerBO) {
        // Filling the info box hides both O2C banners. unselectedDealer brings them back when the
        // selection is cleared.
        if (dealerBO == null) {
            return;
        }
        this.currentDealer = dealerBO;

        bannerViewInfo.setVisibility(View.GONE);
        bannerPDVFavorite.setVisibility(View.GONE);

        // Set info
        AnimationUtils.showFadeIn(infoBox);
        advisorGroup.initAsDealerAPV(dealerBO, true);
        txtDealerName.setText(dealerBO.getName());

        String distance = "";

        // Distance is measured from the latest known location and stored on the dealer. Example:
        // 2500 m becomes 2.5 km for UnitService. Without a location the distance text is empty.
        lastLocation = getLastLocation();
        if (lastLocation != null) {
            Location theLastClickedMarker = new Location("");
            theLastClickedMarker.setLatitude(dealerBO.getLatitude());
            theLastClickedMarker.setLongitude(dealerBO.getLongitude());

            float distanceToMarker = lastLocation.distanceTo(theLastClickedMarker) / 1000f; // en metres -> kms
            dealerBO.setDistance(distanceToMarker);
            distance = UnitService.getInstance(getContext()).getDistanceWithUnit(distanceToMarker);
        }
        txtDealerDistance.setText(distance);

        // Has a warning if needed
        if (!((BaseActivity) getActivity()).isDS() && isEmbedded && checkPRDV) {
            boolean isPRDV = DealerHelper.isDealerPRDV(dealerBO);
            boolean isSameCountry = DealerHelper.isDealerSameCountry(getContext(), dealerBO);
            boolean isRI = DealerHelper.isDealerRI(dealerBO);
            boolean isERCS = DealerHelper.isDealerERCS(dealerBO);
            if ((isPRDV && isSameCountry) || isERCS || isRI) {
                txtWarning.setVisibility(View.GONE);
            } else {
                txtWarning.setVisibility(View.VISIBLE);
                if (!isSameCountry) {
                    txtWarning.setText(R.string.Appointment_Country_NotAllowed);
                }
                if (!isPRDV) {
                    txtWarning.setText(R.string.Appointment_DealerLocator_NoRdv_Text);
                }
            }
        }
    }

    /**
     * Methods
     */
    private void zoomAroundMarkers(List<Marker> markerList) {
        // With no markers, it zooms to DEFAULT_ZOOM on the search origin. Otherwise it fits all
        // result markers into view with 100 px of padding.
        if (map == null) {
            Logger.get().w(getClass(), "", "zoomAroundMarkers", "map is null");
            return;
        }
        if (markerList.isEmpty()) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fromLatitude, fromLongitude), DEFAULT_ZOOM));
        } else {
            List<Marker> markers = new ArrayList<>(markerList);
            // More markers than results means the last one is the last clicked dealer appended by
            // drawMarkers, so it is left out of the bounds. Example: 4 results plus the selection
            // give 5 markers, and the fifth is dropped.
            if (markerList.size() > filteredResults.size()) {
                markers.remove(markerList.size() - 1);
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                builder.include(marker.getPosition());
            }
            CameraUpdate cu;
            cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                    100);
            map.animateCamera(cu);
        }
    }

    private void checkDealerFavoriteShortcutVisibility() {
        boolean showShortcut = false;
        if (dealerBOFavorite != null) {
            // The shortcut is only useful when the favorite dealer is not visible on the map
            showShortcut = true;
            if (!markerIds.isEmpty() && dealerFavoriteMarker != null && isVisibleOnMap(dealerFavoriteMarker.getPosition())) {
                showShortcut = false;
            }
        }

        // With no filters the favourite counts as passing. With filters, it must match at least
        // one of them for the shortcut to show.
        boolean isFavoriteDealerExistInFilteredList = activeFilters.isEmpty();

        if (showShortcut && !activeFilters.isEmpty()) {
            for (DealerFilterParam param : activeFilters) {
                if (param.matchesDealer(dealerBOFavorite)) {
                    isFavoriteDealerExistInFilteredList = true;
                    break;
                }
            }
        }

        if (!showShortcut || !isFavoriteDealerExistInFilteredList) {
            btnFavorite.setVisibility(View.GONE);
        } else if (isExistO2CVIN && isTabO2CSelected && isPDVFavoriteNotO2C()) {
            btnFavorite.setVisibility(View.GONE);
        } else {
            btnFavorite.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Searches for APV dealers around the favourite and asks displayResults to zoom and select it.
     * The name is kept for the isFav check in onMarkerClick.
     */
    private void onDealerFavoriteShortcutClicked() {
        if (dealerBOFavorite != null) {
            shouldCenterMap = true;
            zoom = true;
            isCenteringOnFavorite = true;

            Logger.get().d(getClass(), "", "onDealerFavoriteShortcutClicked", "Before start findDealersLocator");
            favDealer = dealerBOFavorite.getName();
            findDealersLocator(dealerBOFavorite.getLatitude(), dealerBOFavorite.getLongitude(), EnumBusiness.APV);
        }
    }

    /**
     * When offline, it stops after isOnline's error. Otherwise the camera jumps to the user at
     * once, before the search answer arrives.
     */
    private void doSearchAroundCurrentLocation() {
        if (lastLocation != null) {
            if (!isOnline()) return;
            // Search around the user
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude()), DEFAULT_ZOOM));

            shouldCenterMap = true;
            zoom = true;

            Logger.get().d(getClass(), "", "doSearchAroundCurrentLocation", "Before start findDealersLocator");
            findDealersLocator((float) lastLocation.getLatitude(), (float) lastLocation.getLongitude(), EnumBusiness.UNDEFINED);
        } else {
            manageLocationPermission(permissionLocationCallback, null);
        }
    }

    /**
     * Triggered when results are returned
     *
     * @param event {DealersFoundEvent}
     */
    public void onEvent(DealersFoundEvent event) {
        // Coordinates are taken from the event, so displayResults draws around the origin of the
        // search that produced these results.
        Logger.get().d(getClass(), "", "onEvent", "DealersFoundEvent");
        showProgress(false);
        results = event.getDealerBOs();
        filteredResults = filterByServices();

        if (filteredResults.isEmpty()) {
            UIUtils.showToast(getContext(), getString(R.string.DealerLocator_Error_NoResult), Toast.LENGTH_LONG);
        }

        fromLatitude = event.getLatitude();
        fromLongitude = event.getLongitude();

        displayResults();
    }

    /**
     * Triggered when an error occurred
     *
     * @param event {DealersErrorEvent}
     */
    public void onEvent(DealersErrorEvent event) {
        // The error dialog's button flips the O2C tab back when earlier results exist.
        // displayResults redraws the previous filteredResults around the previous origin.
        Logger.get().d(getClass(), "", "onEvent", "DealersErrorEvent = " + event.toString());
        showProgress(false);

        ((BaseActivity) requireActivity()).showError(getString(R.string.Common_Error),
                getString(R.string.Common_Error_0), (dialog, which) -> {
                    if (filteredResults != null && !filteredResults.isEmpty()) {
                        isTabO2CSelected = !isTabO2CSelected;
                        refreshViewO2C();
                    }
                });
        displayResults();
    }

    private void refreshFilterIcon() {
        setIconFilterFull(!activeFilters.isEmpty());
    }

    /**
     * Checks the network each time it is called, but shows the no-network error only the first
     * time it finds the device offline.
     */
    private boolean isOnline() {
        boolean isOnline = Connectivity.isOnline(requireContext());
        if (!isOnline) {
            if (!isOnlineDialog) {
                isOnlineDialog = true;
                ((BaseActivity) requireActivity()).showError(getString(R.string.Common_Error),
                        getString(R.string.Common_Error_NoNetwork));
            }
        }
        return isOnline;
    }

    /**
     * Opens external navigation to the selected dealer's coordinates, and does nothing when no
     * dealer is selected.
     */
    private void navigateTo() {
        if (currentDealer != null) {
            MapsUtils.launchGoogleMapsForNavigation(requireActivity(),
                    currentDealer.getLatitude(), currentDealer.getLongitude());
        }
    }

    /**
     * Filter callback
     *
     * @param filters
     */
    @Override
    public void onFilter(List<DealerFilterParam> filters) {
        // Filters apply to the cached results without a new search. zoom is forced so the camera
        // fits the remaining markers.
        this.activeFilters = filters;

        refreshFilterIcon();

        filteredResults = filterByServices();

        // Refresh results
        zoom = true;
        displayResults();
    }

    /**
     * Copies the results, applies AbstractDealerActivity.filterDSDealers on DS apps, then keeps
     * dealers that match at least one active filter. Example: with filters [A, B], a dealer
     * matching only B is kept. Empty or null results give an empty list.
     */
    private List<DealerBO> filterByServices() {
        if (results == null || results.isEmpty()) {
            Logger.get().d(getClass(), "", "filterByServices", "results is empty");
            return new ArrayList<>();
        }

        List<DealerBO> filtered = new ArrayList<>(results);

        if (UIUtils.isDS(requireContext())) {
            filtered = AbstractDealerActivity.filterDSDealers(filtered);
        }

        if (activeFilters.isEmpty()) {
            return filtered;
        }

        final List<DealerBO> filteredDealers = new ArrayList<>();

        for (DealerBO dealer : filtered) {
            for (DealerFilterParam param : activeFilters) {
                if (param.matchesDealer(dealer)) {
                    filteredDealers.add(dealer);
                    break;
                }
            }
        }

        return filteredDealers;
    }

    /**
     * Launch a DA search request
     *
     * @param latitude
     * @param longitude
     * @param business
     */
    private void findDealersLocator(float latitude, float longitude, EnumBusiness business) {
        // Shows the overlay progress and clears the selection before the request. Both onEvent
        // handlers hide the progress again.
        Logger.get().d(getClass(), "", "findDealersLocator", "Find dealers locator from : latitude = " + latitude + ", longitude = " + longitude);
        showProgress(true);
        unselectedDealer();
        // Passes the user's car LCDVs, plus "o2c" on the My AMI tab or null otherwise.
        dealersService.findDealersAroundLocation(latitude, longitude, business, carUseCase.getLcdvs()
                , isTabO2CSelected ? "o2c" : null);
    }

    private void showProgress(boolean show) {
        ((BaseActivity) requireActivity()).showOverlayProgress(show);
    }

    private void findDealersLocatorByO2C() {
        Logger.get().d(getClass(), "", "findDealersLocatorByO2C", "Before start findDealersLocator");

        // Searches around the current camera target and zooms to the new results. The favourite
        // marker reference is dropped first because the new tab may hide it.
        zoom = true;

        double latitude = map.getCameraPosition().target.latitude;
        double longitude = map.getCameraPosition().target.longitude;

        dealerFavoriteMarker = null;

        findDealersLocator((float) latitude, (float) longitude, EnumBusiness.UNDEFINED);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The full icon marks that at least one service filter is active, and the empty icon that none
     * is.
     */
    public void setIconFilterFull(boolean full) {
        if (full) {
            dealerFilter.setImageResource(R.drawable.ic_dealer_locator_filter_full);
        } else {
            dealerFilter.setImageResource(R.drawable.ic_dealer_locator_filter_empty);
        }
    }

    public void hideFilterIcon() {
        dealerFilter.setVisibility(View.GONE);
    }

    public void showFilterIcon() {
        dealerFilter.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the listener set in initEvent, which opens the filter dialog.
     */
    public void setIconFilterClickListener(View.OnClickListener listener) {
        dealerFilter.setOnClickListener(listener);
    }
}
