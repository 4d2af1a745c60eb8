/*
 * Shows one dealer's details (name, distance, address, phone, email, opening hours, businesses,
 * services, ratings, a fixed map marker and appointment or quote buttons) and lets the user make
 * this dealer their preferred APV dealer. onActivityCreated takes the dealer from saved state or
 * arguments, binds the views and calls refreshData to fill them. The map and the location client
 * answer later through onMapReady and onConnected. isFavorite and userDealerAPVID are shared by
 * refreshUserDealerAPV, toggleFavorite, onActivityResult and the EventBus handlers, and
 * refreshFavorite redraws both the favorite icon and the map marker from them. Favorite changes go
 * through UserProfileService and return as success or error events, which reach this fragment only
 * between onResume and onPause.
 */
package com.peldeto.mym.activity.dealer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.dealers.interfaces.bo.AddressBO;
import com.peldeto.dealers.interfaces.bo.BusinessBO;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.dealers.interfaces.bo.EnumBusiness;
import com.peldeto.dealers.interfaces.bo.OpeningHourBO;
import com.peldeto.dealers.interfaces.bo.ServicesBO;
import com.peldeto.gtm.GTMService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity;
import com.peldeto.mym.activity.dealer.appointment.WebviewForfaitActivity;
import com.peldeto.mym.utilities.MapsUtils;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UnitUtils;
import com.peldeto.profile.interfaces.event.UserUpdateDealerErrorEvent;
import com.peldeto.profile.interfaces.event.UserUpdateDealerSuccessEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Fragment to display a Dealer details.
 */
public class DealerDetailsFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks {

    /**
     * The same keys are used for the fragment arguments and for the saved instance state, so
     * onActivityCreated can read the dealer from either bundle in the same way.
     */
    private static final String EXTRA_DEALER = "EXTRA_DEALER";
    private static final String EXTRA_FROM = "EXTRA_FROM";
    /**
     * Service code compared ignoring case in populateAvailableServicesListView; only services
     * carrying this code get a row.
     */
    private static final String CITROEN_RACING = "APV_CITRACING";
    /**
     * Zoom level given to MapsUtils.initGoogleMapV2Light when the marker is placed.
     */
    private static final float MAP_ZOOM_LEVEL = 15;
    private static final String GTM_EVENT_ACTION_SALE_RATE = "Redirection::SaleRate";
    /**
     * Category for every click event pushed through GTMService here; the APV rating link adds
     * "::dealer" to it.
     */
    private static final String GTM_EVENT_CATEGORY = "DealerLocator";

    /**
     * Rebuilt by each refreshDistanceTo call, which first disconnects the previous client, and
     * disconnected in onDestroy.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Both containers are emptied before they are refilled, so running refreshData again does not
     * add duplicate rows.
     */
    private ViewGroup listViewBusinesses;

    private ViewGroup listViewServices;

    /**
     * the dealer for which we show the details
     */
    private DealerBO dealerBO;

    /**
     * UI members *
     */
    private SupportMapFragment mapFragment;
    private TextView txtName;
    private TextView txtDistance;
    private TextView txtAddress;
    private TextView txtPhone;
    private TextView txtEmail;
    private FrameLayout groupPhone;
    private FrameLayout groupEmail;
    private TextView txtFave;
    private ProgressBar progressBar;
    /**
     * Stays null until onMapReady runs; refreshFavorite checks for null before it changes the
     * icon.
     */
    private Marker marker;
    private TextView txtOpeningHours;
    private Button btnDevis;
    private Button btnRdv;
    private LinearLayout groupButtons;

    /**
     * from query
     */
    private String fromQuery;

    /**
     * True when this dealer's id equals userDealerAPVID. It is set by refreshUserDealerAPV, by
     * onActivityResult and by the success event, and it is read by refreshFavorite and
     * toggleFavorite.
     */
    private boolean isFavorite;

    /**
     * Both flags are set by checkDealerServiceType just before the rating bars are built.
     */
    private boolean isVN;
    private boolean isAPV;
    private ViewGroup dealerRates;
    /**
     * Computed once in onActivityCreated, so a dealer chosen later through onActivityResult is
     * still judged by the first dealer's culture. It controls the favorite control and the
     * appointment buttons.
     */
    private boolean isUserCountry;
    private UserProfileService userService;
    /**
     * Id of the user's preferred dealer, or null when they have none.
     */
    private String userDealerAPVID;

    /**
     * Construct a fragment to display the details of a dealer.
     *
     * @param fromQuery from query
     * @param dealerBO  the dealer to display details
     * @return the dealer fragment
     */
    public static DealerDetailsFragment newInstance(DealerBO dealerBO, String fromQuery) {
        // The dealer goes into the arguments as a Parcelable, so the system can rebuild the
        // fragment with it after it is recreated.
        DealerDetailsFragment f = new DealerDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DEALER, dealerBO);
        args.putString(EXTRA_FROM, fromQuery);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onOptionsItemSelected receives the dealer-locator menu item.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_dealer_details, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored for doFaveDealer and doUnfaveDealer.
        userService = UserProfileService.getInstance(getContext());
        groupPhone = (FrameLayout) getView().findViewById(R.id.group_phone);
        groupEmail = (FrameLayout) getView().findViewById(R.id.group_email);

        // Saved state takes priority over the arguments, which survive recreation too but keep the
        // first dealer, not one chosen later through onActivityResult.
        if (getArguments() != null && savedInstanceState == null) {
            // All the code below reads dealerBO, so one of the two bundles must hold a dealer.
            dealerBO = getArguments().getParcelable(EXTRA_DEALER);
            fromQuery = getArguments().getString(EXTRA_FROM);
        } else if (savedInstanceState != null) {
            dealerBO = savedInstanceState.getParcelable(EXTRA_DEALER);
            fromQuery = savedInstanceState.getString(EXTRA_FROM);
        }

        groupButtons = (LinearLayout) getView().findViewById(R.id.group_buttons);
        // Hidden at first; refreshData decides whether to show it.
        groupButtons.setVisibility(View.GONE);
        txtName = (TextView) getView().findViewById(R.id.txt_name);
        txtAddress = (TextView) getView().findViewById(R.id.txt_address);
        txtDistance = (TextView) getView().findViewById(R.id.txt_distance);
        txtPhone = (TextView) getView().findViewById(R.id.txt_tel);
        txtEmail = (TextView) getView().findViewById(R.id.txt_email);
        txtFave = (TextView) getView().findViewById(R.id.txt_dealer_favorite);
        // Becomes true when any business code equals the APV enum name, ignoring case. For
        // example, codes "VN" and "apv" give true. A null business list leaves it false.
        boolean isDealerAPV = false;
        if (dealerBO.getBusinesses() != null) {
            for (BusinessBO b : dealerBO.getBusinesses()) {
                if (EnumBusiness.APV.name().equalsIgnoreCase(b.getCode())) {
                    isDealerAPV = true;
                    break;
                }
            }
        }
        String userCulture = new CultureConfigurationService(getContext()).getSavedCulture();
        // Compares the saved culture with the dealer's culture, ignoring case. Equal values, such
        // as the same code in different letter case, count as the user's country.
        isUserCountry = userCulture.equalsIgnoreCase(dealerBO.getCulture());
        // The favorite toggle is offered only for an APV dealer in the user's own culture.
        // Otherwise the whole favorite group is hidden.
        if (isDealerAPV && isUserCountry) {
            txtFave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event label is whatever text the favorite control shows when it is
                    // clicked.
                    GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY, "Select::FavoriteDealer", txtFave.getText().toString());
                    toggleFavorite();
                }
            });
        } else {
            getView().findViewById(R.id.group_favorite).setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) getView().findViewById(R.id.progress_dealer);
        // Reads the preferred-dealer id from the host activity, which must be an
        // AbstractDealerActivity because of the cast.
        refreshUserDealerAPV();
        // The icon update is deferred through the view's message queue and reads isFavorite when
        // it runs, not when it is posted.
        txtFave.post(new Runnable() {
            @Override
            public void run() {
                if (isFavorite) {
                    txtFave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dealer_details_fave_on, 0, 0, 0);
                } else {
                    txtFave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dealer_details_fave_off, 0, 0, 0);
                }
            }
        });


        listViewBusinesses = (ViewGroup) getView().findViewById(R.id.container_businesses);
        listViewServices = (ViewGroup) getView().findViewById(R.id.container_services);
        dealerRates = (ViewGroup) getView().findViewById(R.id.container_rating_dealer);
        txtOpeningHours = (TextView) getView().findViewById(R.id.txt_horaires);
        btnDevis = (Button) getView().findViewById(R.id.btn_devis);
        ImageView fabItinerary = (ImageView) getView().findViewById(R.id.fab_nav);
        btnRdv = (Button) getView().findViewById(R.id.btn_rdv);

        fabItinerary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY, "Redirection::Navigation", "");
                // Hands the dealer's coordinates to MapsUtils to start navigation to that point.
                MapsUtils.launchGoogleMapsForNavigation(getActivity(), dealerBO.getLatitude(), dealerBO.getLongitude());
            }
        });

        // The map is a child fragment of this layout; getMapAsync calls onMapReady later, once the
        // map is ready.
        mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);

        // Must run after every view above is bound, because refreshData writes to all of them.
        refreshData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current dealerBO, which may be one chosen later, so that recreation restores
        // that dealer and not the one in the arguments.
        outState.putParcelable(EXTRA_DEALER, dealerBO);
        outState.putString(EXTRA_FROM, fromQuery);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with the unregister call in onPause, so success and error events
        // posted while the fragment is paused do not reach it.
        EventBus.getDefault().register(this);
    }

    /**
     * Populate the details view widgets with dealer data.
     */
    private void refreshData() {
        // standard fields
        txtName.setText(dealerBO.getName());
        // Only starts a location client; the distance text is filled later in onConnected.
        refreshDistanceTo();
        if (dealerBO.getAddress() != null) {
            txtAddress.setText(formatAddress(dealerBO.getAddress()));
        }
        txtPhone.setText(dealerBO.getPhoneNumber());

        // With no phone number the group is disabled and any listener set for an earlier dealer is
        // removed, because refreshData also runs again when the dealer changes.
        if (dealerBO.getPhoneNumber() == null) {
            groupPhone.setEnabled(false);
            groupPhone.setOnClickListener(null);
        } else {
            txtPhone.setText(dealerBO.getPhoneNumber());
            groupPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY, "Redirection::Call", txtPhone.getText().toString());
                    PhoneUtils.callNumber(getActivity(), dealerBO.getPhoneNumber());
                }
            });
        }
        txtEmail.setText(dealerBO.getEmail());

        // Same handling as the phone group: no email means the group is disabled and its listener
        // is cleared.
        if (dealerBO.getEmail() == null) {
            groupEmail.setEnabled(false);
            groupEmail.setOnClickListener(null);
        } else {
            txtEmail.setText(dealerBO.getEmail());
            groupEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY, "Redirection::Mail", txtEmail.getText().toString());
                    // Starts an email with this dealer's address as the only recipient and an
                    // empty subject and body.
                    PhoneUtils.sendEmail(getActivity(), new String[]{dealerBO.getEmail()}, "", "");
                }
            });
        }
        populateOpeningHoursListView(dealerBO.getOpeningHours());

        if (dealerBO.getBusinesses() != null) {
            populateAvailableBusinessListView(dealerBO.getBusinesses());
        }
        // Services and rating bars are built only when the inherited brand check returns true.
        if (isCitroen()) {
            if (dealerBO.getServices() != null) {
                populateAvailableServicesListView(dealerBO.getServices());
            }

        }
        if (isCitroen()) {
            populateAvailableDealerRates();

        }

        // isDealerPRDV reads the dealers module's DealerBO type, so the dealer is converted first.
        boolean isDealerWithRDV = isDealerPRDV(toMmxDealer(dealerBO)) ;
        // The button row appears only for a dealer that passes the PRDV check and is in the user's
        // culture. After that, each button depends on its own configured URL.
        if (isDealerWithRDV && isUserCountry)  {
            groupButtons.setVisibility(View.VISIBLE);
            // The appointment button needs a non-empty PRDV URL saved in SharedPreferencesHelper.
            if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getPrdvUrl())) {
                btnRdv.setVisibility(View.VISIBLE);
                btnRdv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY, "Redirection::Forms::AppointmentRequest", btnRdv.getText().toString());
                        WebviewAppointmentActivity.launchActivity(getContext(), dealerBO.getId());
                    }
                });
            }else{
                btnRdv.setVisibility(View.GONE);
            }

            // The quote button depends on the forfait URL from Parameters. When that URL is empty
            // the button is hidden.
            if (!TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlForfait())) {
                btnDevis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY, "Redirection::Services", btnDevis.getText().toString());
                        WebviewForfaitActivity.launchActivity(getContext(), dealerBO.getId());
                    }
                });
            }else{
                btnDevis.setVisibility(View.GONE);
            }
            // With both URLs empty there is nothing to show, so the row is hidden again. For
            // example, PRDV URL "" and forfait URL "" give GONE; a PRDV URL alone leaves the row
            // visible with only the appointment button.
            if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getPrdvUrl())
                    && TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlForfait())) {
                groupButtons.setVisibility(View.GONE);
            }
        }else {
            // A dealer without PRDV, or from another culture, gets no buttons at all.
            groupButtons.setVisibility(View.GONE);
            btnRdv.setVisibility(View.GONE);
            btnDevis.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Opens the dealer locator with the dealer-change action; the chosen dealer comes back
        // through onActivityResult with REQUEST_CODE_USER_DEALER_CHANGE.
        if (R.id.action_dealer_locator == item.getItemId()) {
            Intent intent = new Intent(getContext(), DealerLocatorActivity.class);
            intent.setAction("AbstractDealerActivity.ACTION_USER_DEALER_CHANGE");
            startActivityForResult(intent, AbstractDealerActivity.REQUEST_CODE_USER_DEALER_CHANGE);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts the result when the request code matches directly or when the result data holds
        // a matching int extra "requestCode" (default 0), and only with RESULT_OK.
        if ((AbstractDealerActivity.REQUEST_CODE_USER_DEALER_CHANGE == requestCode || (data != null && AbstractDealerActivity.REQUEST_CODE_USER_DEALER_CHANGE == data.getIntExtra("requestCode", 0))) && Activity.RESULT_OK == resultCode) {
            // Reads the preferred dealers again from the profile service instead of using the
            // result intent.
            List<DealerBO> userDealers = UserProfileService.getInstance(getContext()).listUserPrefererredDealers(this.getUserEmail(), EnumBusiness.valueOf(AbstractDealerActivity.DEALER_PREF_TYPE.name()));
            if (userDealers != null && !userDealers.isEmpty()) {
                // The first preferred dealer becomes both the recorded favorite and the dealer on
                // screen, so isFavorite is set to true before refreshData redraws everything.
                final DealerBO userDealerAPV = userDealers.get(0);
                userDealerAPVID = userDealerAPV.getId();
                isFavorite = true;
                dealerBO = userDealerAPV;
                refreshData();
                if (mapFragment != null) {
                    // The map is re-initialised so the marker moves to the new dealer's
                    // coordinates; getMapAsync hands the ready map to onMapReady again.
                    mapFragment.getMapAsync(this);
                }
            } else {
                // With no preferred dealer only the id is cleared; the dealer shown and isFavorite
                // stay as they were.
                userDealerAPVID = null;
            }
            // Updates the favorite icon, and the marker icon too if the map has already created
            // one.
            refreshFavorite();

        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Disable all gestures on the map
        map.getUiSettings().setAllGesturesEnabled(false);
        // The marker is kept because refreshFavorite changes its icon later; before this
        // assignment refreshFavorite leaves the icon alone.
        marker = MapsUtils.initGoogleMapV2Light(getActivity(), map, dealerBO.getLatitude(), dealerBO.getLongitude(), ((AbstractDealerActivity) getContext()).getMarkerIconResourceId(toMmxDealer(dealerBO), true, isFavorite), MAP_ZOOM_LEVEL);
        refreshUserDealerAPV();
        refreshFavorite();
    }

    /**
     * Refresh the user's favorite APV dealer id and whether this dealer is the favorite.
     */
    private void refreshUserDealerAPV() {
        // A null id makes equalsIgnoreCase return false, so a user with no preferred dealer sees
        // this dealer as not a favorite. dealerBO.getId() must not be null.
        userDealerAPVID = ((AbstractDealerActivity)getActivity()).getUserDealerAPVId();
        isFavorite = dealerBO.getId().equalsIgnoreCase(userDealerAPVID);

    }

    /**
     * Refresh distance from current position to the dealer.
     */
    private void refreshDistanceTo() {
        // The old client is disconnected and loses its callbacks first, so only the newest client
        // can call onConnected and write the distance.
        if (googleApiClient != null) {
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.disconnect();
        }
        // Asks only for the location services API; onConnected fires once the connection is made.
        googleApiClient = new GoogleApiClient.Builder(getContext()).addConnectionCallbacks(this).addApi(LocationServices.API).build();
        googleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        // Unregisters before disconnecting, so no callback reaches this fragment after it is
        // destroyed.
        googleApiClient.unregisterConnectionCallbacks(this);
        googleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Shows the APV and VN rating bars. The whole container is hidden unless at least one kind
     * both applies to the dealer and has a ratings block. For example, isAPV true without an APV
     * block but isVN true with a VN block keeps the container, removes the APV bar and fills the
     * VN bar.
     */
    private void populateAvailableDealerRates() {
        boolean deleteRatingContainer = false;

        if (dealerBO != null) {
            checkDealerServiceType(dealerBO);
            // Written as "== false", this is true when neither the APV pairing nor the VN pairing
            // holds.
            if (((this.isAPV && dealerBO.isBlockNoteAPVExist()) || (isVN && dealerBO.isBlockNoteVNExist())) == false) {
                deleteRatingContainer = true;
            }
        }

        if (deleteRatingContainer) {
            dealerRates.setVisibility(View.GONE);
        } else if (dealerBO != null) {
            // Old rating views are removed before a newly inflated group is added, so repeated
            // refreshes do not stack them.
            dealerRates.removeAllViews();
            dealerRates.setVisibility(View.VISIBLE);

            //Instantiate the layout.
            final ViewGroup groupRatings = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_rating_bars_dealer, dealerRates, false);

            final ProgressBar progressBarAPV = (ProgressBar) groupRatings.findViewById(R.id.dealer_progress_bar);
            final ProgressBar progressBarVN = (ProgressBar) groupRatings.findViewById(R.id.dealer_progress_bar2);
            final TextView titleAPV = (TextView) groupRatings.findViewById(R.id.txtApv);
            final TextView titleVN = (TextView) groupRatings.findViewById(R.id.txtVn);
            final TextView txtAPV = (TextView) groupRatings.findViewById(R.id.textDealer);
            final TextView txtVN = (TextView) groupRatings.findViewById(R.id.textDealerVn);

            final ImageView star1 = (ImageView) groupRatings.findViewById(R.id.star1);
            final ImageView star2 = (ImageView) groupRatings.findViewById(R.id.star1);
            final ImageView star3 = (ImageView) groupRatings.findViewById(R.id.star1);
            final ImageView star4 = (ImageView) groupRatings.findViewById(R.id.star1);
            final ImageView star5 = (ImageView) groupRatings.findViewById(R.id.star1);

            final ImageView starVN1 = (ImageView) groupRatings.findViewById(R.id.starVN1);
            final ImageView starVN2 = (ImageView) groupRatings.findViewById(R.id.starVN2);
            final ImageView starVN3 = (ImageView) groupRatings.findViewById(R.id.starVN3);
            final ImageView starVN4 = (ImageView) groupRatings.findViewById(R.id.starVN4);
            final ImageView starVN5 = (ImageView) groupRatings.findViewById(R.id.starVN5);

            // Display APV Number vote with the progress Bar.
            if (isAPV && dealerBO.isBlockNoteAPVExist()) {
                if (dealerBO.getNoteApv() > 0) {
                    // The note is multiplied by 10 and truncated to an int, so a note of 4.25
                    // gives progress 42.
                    progressBarAPV.setProgress((int) (dealerBO.getNoteApv() * 10f));
                    txtAPV.setText(getString(R.string.DealerLocator_Note_Number_APV, String.valueOf(dealerBO.getTotalApv())));
                } else {
                    progressBarAPV.setProgress(0);
                    // A note of zero or less shows an empty bar and a vote count of 0, whatever
                    // getTotalApv returns.
                    txtAPV.setText(getString(R.string.DealerLocator_Note_Number_APV, 0));
                }
                // Opens the dealer's APV rating URL with an ACTION_VIEW intent, leaving the choice
                // of app to the system.
                txtAPV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other events, this one uses the category with "::dealer"
                        // added and a fixed label.
                        GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY + "::dealer", "Redirection::external::advisor", "rating-bar");
                        String urlApv = dealerBO.getUrlApv();
                        Uri uri = Uri.parse(urlApv);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    }
                });

            } else {
                // Hides the bar, the count text, the five stars and the title for the kind that
                // does not apply.
                removeRatingBar(progressBarAPV, txtAPV, star1, star2, star3, star4, star5, titleAPV);
            }

            // Display VN Number vote with the progress Bar.
            if (isVN && dealerBO.isBlockNoteVNExist()) {
                if (dealerBO.getNoteVn() > 0) {
                    // Uses the same times-ten scaling as the APV bar, so a VN note of 3.5 gives
                    // progress 35.
                    progressBarVN.setProgress((int) (dealerBO.getNoteVn() * 10f));
                    txtVN.setText(getString(R.string.DealerLocator_Note_Number_VN, String.valueOf(dealerBO.getTotalVn())));
                } else {
                    progressBarVN.setProgress(0);
                    txtVN.setText(getString(R.string.DealerLocator_Note_Number_VN, 0));
                }
                txtVN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY, GTM_EVENT_ACTION_SALE_RATE, txtVN.getText().toString());
                        String urlVn = dealerBO.getUrlVn();
                        Uri uri = Uri.parse(urlVn);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);


                    }
                });
            } else {
                // Hides the VN bar, count, stars and title in the same way.
                removeRatingBar(progressBarVN, txtVN, starVN1, starVN2, starVN3, starVN4, starVN5, titleVN);
            }

            dealerRates.addView(groupRatings);
        }

    }

    private void checkDealerServiceType(DealerBO dealer) {
        // These flags are recomputed for the current dealer each time.
        this.isAPV = dealer.isDealerAPV();
        this.isVN = dealer.isDealerVN();
    }

    /**
     * Populate the businesses of the dealer.
     *
     * @param businessBOs the list of business to populate the dealer with
     */
    private void populateAvailableBusinessListView(List<BusinessBO> businessBOs) {
        // Rows are rebuilt from scratch on each call.
        listViewBusinesses.removeAllViews();
        for (BusinessBO businessBO : businessBOs) {
            // display only if type is "A" or "L-E" or "L-A" with a description
            if ("A".equalsIgnoreCase(businessBO.getType()) || ("L".equalsIgnoreCase(businessBO.getType()) && "E".equalsIgnoreCase(businessBO.getCode()))
                    || ("L".equalsIgnoreCase(businessBO.getType()) && "A".equalsIgnoreCase(businessBO.getCode()) && !TextUtils.isEmpty(businessBO.getDescription()))) {
                final ViewGroup root = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_dealer_service, listViewBusinesses, false);
                TextView view = (TextView) root.findViewById(R.id.label_service);
                view.setAllCaps(true);
                view.setText(businessBO.getDescription());
                ImageView iconView = (ImageView) root.findViewById(R.id.icon_service);
                // Codes are matched case-sensitively here, unlike the filter above. A code that
                // matches none of the cases leaves icon at 0. Code E uses the VO drawable.
                int icon = 0;
                if (EnumBusiness.VN.name().equals(businessBO.getCode())) {
                    icon = R.drawable.ic_dealer_service_vn;
                } else if (EnumBusiness.VO.name().equals(businessBO.getCode())) {
                    icon = R.drawable.ic_dealer_service_vo;
                } else if (EnumBusiness.APV.name().equals(businessBO.getCode())) {
                    icon = R.drawable.ic_dealer_service_apv;
                } else if (EnumBusiness.PR.name().equals(businessBO.getCode())) {
                    icon = R.drawable.ic_dealer_service_pr;
                } else if (EnumBusiness.A.name().equals(businessBO.getCode())) {
                    icon = R.drawable.ic_dealer_service_A;
                } else if (EnumBusiness.E.name().equals(businessBO.getCode())) {
                    icon = R.drawable.ic_dealer_service_vo;
                }
                // When the inherited isDS check returns true, the icon is not set and the layout's
                // own image stays.
                if (!isDS()) {
                    iconView.setImageResource(icon);
                }
                listViewBusinesses.addView(root);

            }
        }
    }

    /**
     * Populate the services of the dealer.
     *
     * @param servicesBOs the list of services to populate the dealer with
     */
    private void populateAvailableServicesListView(List<ServicesBO> servicesBOs) {
        // Only services whose code matches CITROEN_RACING get a row, each with the same icon.
        listViewServices.removeAllViews();
        for (ServicesBO servicesBO : servicesBOs) {
            if (CITROEN_RACING.equalsIgnoreCase(servicesBO.getCode())) {
                final ViewGroup root = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_dealer_service, listViewServices, false);
                TextView view = (TextView) root.findViewById(R.id.label_service);
                view.setAllCaps(true);
                view.setText(servicesBO.getLabel());
                ImageView iconView = (ImageView) root.findViewById(R.id.icon_service);
                iconView.setImageResource(R.drawable.ic_dealer_service_A);
                listViewServices.addView(root);
            }
        }
    }

    /**
     * Populate the openingHours of the dealer.
     *
     * @param openingHours the list of openingHours to populate the dealer with
     */
    private void populateOpeningHoursListView(List<OpeningHourBO> openingHours) {
        // An APV entry wins over a GENERAL one, and entries with a null description are ignored.
        // If a code appears more than once, the last one in the list wins. For example, GENERAL
        // "a" followed by APV "b" shows "b".
        String openingHoursAPV = null;
        String openingHoursGeneral = null;

        if (openingHours != null && !openingHours.isEmpty()) {
            for (OpeningHourBO opening : openingHours) {
                if ("APV".equals(opening.getCode()) && opening.getDescription() != null) {
                    openingHoursAPV = opening.getDescription();
                } else if ("GENERAL".equals(opening.getCode()) && opening.getDescription() != null) {
                    openingHoursGeneral = opening.getDescription();
                }
            }
            // If the list has entries but none has an APV or GENERAL code with a description,
            // setOpeningHoursText changes nothing and the text view keeps its earlier content.
            setOpeningHoursText(openingHoursAPV, openingHoursGeneral);

        } else {   // in case we don't have the openingHours we display the default message
            //This may happen if the getOpening is null=> so no opening hours details are returned

            txtOpeningHours.setText(R.string.Common_UnavailableInfo);
        }
    }

    /**
     * The chosen description is rendered as HTML through Html.fromHtml.
     */
    private void setOpeningHoursText(String openingHoursAPV, String openingHoursGeneral) {
        if (openingHoursAPV != null) {
            txtOpeningHours.setText(Html.fromHtml(openingHoursAPV));
        } else if (openingHoursGeneral != null) {
            txtOpeningHours.setText(Html.fromHtml(openingHoursGeneral));
        }
    }

    /**
     * Format an address to display the fields on one view.
     *
     * @param address the address to format
     * @return the address with Line1, Line2, Line3 and "Zip City" on separate lines
     */
    private String formatAddress(AddressBO address) {
        // A null address gives an empty string, although refreshData already skips null addresses.
        if (address == null) {
            return "";
        }
        // Empty Line2 and Line3 are left out, while zip code and city always end the text. For
        // example, Line1 "L1", Line2 "", Line3 "L3", zip "Z" and city "C" give "L1\nL3\nZ C".
        StringBuilder sb = new StringBuilder(address.getLine1());
        if (!TextUtils.isEmpty(address.getLine2())) {
            sb.append("\n").append(address.getLine2());
        }
        if (!TextUtils.isEmpty(address.getLine3())) {
            sb.append("\n").append(address.getLine3());
        }
        sb.append("\n");
        sb.append(address.getZipCode()).append(" ").append(address.getCity());
        return sb.toString();
    }

    /**
     * Toggle the state of the fav dealer.
     */
    private void toggleFavorite() {

        // Not yet a favorite: with no preferred dealer on record it is added at once. If a
        // different dealer is recorded, the user must confirm a replacement. If the recorded
        // dealer already has this id, nothing happens.
        if (!isFavorite) {
            // make sure we have no fav from API already
            List<DealerBO> userDealers = UserProfileService.getInstance(getContext()).listUserPrefererredDealers(this.getUserEmail(), EnumBusiness.valueOf(AbstractDealerActivity.DEALER_PREF_TYPE.name()));
            if (userDealers.isEmpty()) {
                doFaveDealer();
            } else {
                // replace a different dealer after confirmation
                if (!this.dealerBO.getId().equalsIgnoreCase(userDealers.get(0).getId())) {
                    confirmReplaceFavorite();
                }
            }
        } else {
            // we need confirmation before unselecting a favorite
            confirmDeleteFavorite();
        }
    }

    private void doFaveDealer() {
        try {
            // The preference type comes from AbstractDealerActivity.DEALER_PREF_TYPE and is set on
            // the dealer before it is sent to the service.
            dealerBO.setBusiness(EnumBusiness.valueOf(AbstractDealerActivity.DEALER_PREF_TYPE.name()));
            userService.addUserPreferredDealer(getUserEmail(), dealerBO);
            // The progress bar shows and the toggle stays unclickable until the success or error
            // event restores them. A NoConnectivityException skips both and shows the network
            // error.
            progressBar.setVisibility(View.VISIBLE);
            txtFave.setClickable(false);
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    private void doUnfaveDealer() {
        try {
            // Mirrors doFaveDealer but removes the dealer; the result arrives through the same
            // events.
            dealerBO.setBusiness(EnumBusiness.valueOf(AbstractDealerActivity.DEALER_PREF_TYPE.name()));
            userService.removeUserPreferredDealer(getUserEmail(), dealerBO);
            progressBar.setVisibility(View.VISIBLE);
            txtFave.setClickable(false);
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    private void confirmReplaceFavorite() {
        ((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.DealerCard_Favorite_Replace), new DialogInterface.OnClickListener() {

            // This listener, handed to the confirm dialog, is the only path from a replace
            // confirmation to doFaveDealer.
            public void onClick(DialogInterface dialog, int which) {
                doFaveDealer();
            }
        });
    }

    /**
     * Displays a dialog to confirm the delete favorite.
     */
    private void confirmDeleteFavorite() {
        ((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.DealerCard_Favorite_Confirm_Delete), new DialogInterface.OnClickListener() {

            // This listener, handed to the confirm dialog, is the only path from a delete
            // confirmation to doUnfaveDealer.
            public void onClick(DialogInterface dialog, int which) {
                doUnfaveDealer();
            }
        });
    }

    /**
     * Event bus interface for successful user characteristics update.
     */
    @SuppressWarnings("unused")
    public void onEvent(UserUpdateDealerSuccessEvent event) {
        // The favorite state is taken from the event. When it is set, this dealer's id is recorded
        // and its data is passed to GTMService; when it is cleared, that data is removed.
        progressBar.setVisibility(View.INVISIBLE);
        isFavorite = event.isFavorite();
        if (isFavorite) {
            userDealerAPVID = dealerBO.getId();
            GTMService.getInstance(getContext()).setUserDealerPrefData(dealerBO);
        } else {
            GTMService.getInstance(getContext()).clearUserDealerPrefData();
        }

        refreshFavorite();
        txtFave.setClickable(true);

        // When the host activity was started with the dealer-change action, as
        // onOptionsItemSelected starts the locator, a successful change ends it with RESULT_OK.
        // The launching fragment then handles that in onActivityResult.
        if ("AbstractDealerActivity.ACTION_USER_DEALER_CHANGE".equals(getActivity().getIntent().getAction())) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Event bus interface for failed user update to resetupdate UI.
     */
    @SuppressWarnings("unused")
    public void onEvent(UserUpdateDealerErrorEvent event) {
        // Hides the progress bar, shows the message for the event's error code and makes the
        // toggle clickable again.
        progressBar.setVisibility(View.INVISIBLE);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
        txtFave.setClickable(true);
    }

    private void refreshFavorite() {
        // set icon, once onMapReady has created the marker
        if (marker != null) {
            // Decodes the marker bitmap again on each call; the resource is picked by the host
            // activity from the converted dealer and isFavorite.
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getContext().getResources(), ((AbstractDealerActivity) getContext()).getMarkerIconResourceId(toMmxDealer(dealerBO), true, isFavorite))));
        }

        if (isFavorite) {
            txtFave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dealer_details_fave_on, 0, 0, 0);
        } else {
            txtFave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dealer_details_fave_off, 0, 0, 0);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // getLastLocation may return null, for example when the device has no recent fix; the
        // distance text is then cleared.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (currentLocation != null) {
            // The destination only carries coordinates for distanceTo, so its provider name is
            // left empty.
            Location destination = new Location("");
            destination.setLatitude(dealerBO.getLatitude());
            destination.setLongitude(dealerBO.getLongitude());

            // Distance from meter to km
            float distance = (currentLocation.distanceTo(destination));
            // distanceTo returns metres; for example, 2350 m becomes 2.35 km. The result is stored
            // on the dealer as well as shown.
            distance = distance / 1000;
            dealerBO.setDistance(distance);
            txtDistance.setText(UnitUtils.getFormattedDistanceWithUnit(getContext(), distance));
        } else {
            txtDistance.setText("");
        }
    }

    /**
     * Does nothing, so after a suspension the distance text stays at its last value.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Hides every view for one rating kind, so the remaining kind takes its place in the layout.
     */
    private void removeRatingBar(ProgressBar pBar, TextView txt, ImageView img1, ImageView img2, ImageView img3, ImageView img4, ImageView img5, TextView title) {
        pBar.setVisibility(View.GONE);
        txt.setVisibility(View.GONE);
        img1.setVisibility(View.GONE);
        img2.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
        img4.setVisibility(View.GONE);
        img5.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
    }

    /**
     * The same dealer in the dealers module's newer form, which the activity's marker icons and
     * the PRDV check read; the two forms share their field names.
     */
    private static com.peldeto.mmx.dealers.idealers.bo.DealerBO toMmxDealer(DealerBO dealer) {
        // A new Gson instance and a full serialise and parse run on every call. Fields without a
        // same-named field in the target class are dropped.
        final Gson gson = new Gson();
        return gson.fromJson(gson.toJson(dealer), com.peldeto.mmx.dealers.idealers.bo.DealerBO.class);
    }
}
