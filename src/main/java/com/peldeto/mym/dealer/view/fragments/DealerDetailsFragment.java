package com.peldeto.mym.dealer.view.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.base.domain.entities.ResultEvent;
import com.base.view.Event;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationErrorEvent;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserUpdateDealerErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserUpdateDealerSuccessEvent;
import com.peldeto.mym.DealerFilterParam;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dealer.AbstractDealerActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.activity.dealer.LCVInfoDialog;
import com.peldeto.mym.activity.dealer.advisor.AdvisorDealerAddReviewActivity;
import com.peldeto.mym.activity.dealer.advisor.AdvisorDealerSelectTypeDialogFragment;
import com.peldeto.mym.dealer.framework.di.DealerDetailsModuleKt;
import com.peldeto.mym.dealer.view.viewmodel.DealerDetailsFragmentViewModel;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.MapsUtils;
import com.peldeto.mym.utilities.MymGTMHelper;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.ResourceUtil;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.utilities.WordUtils;
import com.peldeto.mym.view.DealerAdvisorRatingLayout;

import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Implements OnMapReadyCallback for the static map and GoogleApiClient.ConnectionCallbacks for the
 * distance lookup. Both callbacks read dealerBO, so it must be set before getMapAsync and connect
 * are started, which is the order onActivityCreated follows.
 */
public class DealerDetailsFragment extends BaseFragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks {

    /**
     * Service code compared ignoring case in populateAvailableServicesListView. A matching service
     * is listed even when no filter has its code, and it gets the ic_venue_a icon.
     */
    private static final String CITROEN_RACING = "APV_CITRACING";
    protected GoogleMap map;
    private TextView txtName;
    private TextView txtAddress;
    private TextView txtPhone;
    private TextView txtDistance;
    private TextView txtEmail;
    private TextView txtFave;
    private TextView txtNotFavorite;
    private TextView txtOpeningHours;
    private ViewGroup dealerRates;
    private ProgressBar progressBar;
    /**
     * Created only by onMapReady when the map is non-null, and null until then.
     */
    private Marker marker;
    private ViewGroup listViewBusinesses;
    private ViewGroup listViewServices;
    /**
     * Replaced on each refreshDistanceTo call. The previous client is unregistered and
     * disconnected first, so its onConnected no longer reaches this fragment.
     */
    private GoogleApiClient googleApiClient;
    /**
     * The dealer on screen. It is read from the arguments or saved state in onActivityCreated and
     * replaced in onActivityResult when the user picks a new preferred dealer. Most methods
     * dereference it without a null check.
     */
    private DealerBO dealerBO;
    private ViewGroup groupLcv;
    private ViewGroup groupPhone;
    private ViewGroup groupEmail;
    /**
     * True when this dealer's id equals the user's preferred dealer id. It drives the favorite
     * label, the marker icon, and whether a tap adds or removes the favorite.
     */
    private boolean isFavorite;
    /**
     * Preferred dealer id, read from the host activity by refreshUserDealerAPV or set directly
     * when a favorite is added or replaced. It is null when the user has no preferred dealer.
     */
    private String userDealerAPVID;
    private SupportMapFragment mapFragment;
    /**
     * Set by checkDealerServiceType inside populateAvailableDealerRates. refreshAdvisorAddReview
     * reads isAPV, so it must run after the rates are populated, which is the order refreshData
     * uses.
     */
    private boolean isAPV;
    private boolean isVN;
    private Button btnDevis;
    private Button btnRdv;
    /**
     * When true, the root view gets extra top padding and the appointment and quote buttons are
     * hidden.
     */
    private boolean isEmbbeded;
    private String fromQuery;
    private static final String EXTRA_EMBEDDED = "EXTRA_EMBEDDED";
    /**
     * Read only from the arguments, with a default of true. The three-argument newInstance never
     * sets it, so those screens still show the buttons unless they are embedded.
     */
    private boolean showPRDVButtons;
    private LinearLayout groupButtons;
    private UserProfileService userService;
    private ProgressBar progressAdvisor;
    private TextView txtReview;
    private TextView txtValet;
    private boolean isUserCountry;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private DealerDetailsFragmentViewModel dealerDetailsFragmentViewModel;
    /**
     * Zoom passed to MapsUtils when the light map is centered on the dealer.
     */
    private static final float MAP_ZOOM_LEVEL = 15;

    /**
     * Factory for the locator flow. It leaves EXTRA_SHOW_PRDV_BUTTONS unset, so onActivityCreated
     * reads the default of true. Example: newInstance(d, q, false) shows the buttons, while
     * newInstance(d, q, true) hides them through the embedded flag.
     */
    public static DealerDetailsFragment newInstance(DealerBO dealerBO, String fromQuery, boolean isEmbeded) {
        DealerDetailsFragment fragment = new DealerDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_DEALER", dealerBO);
        args.putString("EXTRA_FROM", fromQuery);
        args.putBoolean(EXTRA_EMBEDDED, isEmbeded);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory that leaves EXTRA_FROM and EXTRA_EMBEDDED unset, so fromQuery reads null and
     * isEmbbeded reads false. The buttons then depend only on showPRDVButtons.
     */
    public static DealerDetailsFragment newInstance(DealerBO dealerBO, boolean showPRDVButtons) {
        DealerDetailsFragment fragment = new DealerDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_DEALER", dealerBO);
        args.putBoolean("EXTRA_SHOW_PRDV_BUTTONS", showPRDVButtons);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getActivity());
        // Registers the dealer detail Koin modules. The get on the next line resolves the view
        // model from them, so this call must come first.
        DealerDetailsModuleKt.loadDealerDetailModules();
        this.dealerDetailsFragmentViewModel = KoinJavaComponent.get(DealerDetailsFragmentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Observers are attached here, before the view is returned, using the view lifecycle
        // owner. LiveData therefore removes them when the view is destroyed, and each new view
        // gets a fresh set.
        initObservers();
        return inflater.inflate(R.layout.fragment_dealer_details_item, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        userService = UserProfileService.getInstance();
        groupPhone = (ViewGroup) getView().findViewById(R.id.group_phone);
        groupEmail = (ViewGroup) getView().findViewById(R.id.group_email);

        // Arguments take priority over saved state: when arguments exist, savedInstanceState is
        // not read at all. showPRDVButtons comes only from the arguments and defaults to true.
        if (getArguments() != null) {
            dealerBO = getArguments().getParcelable("EXTRA_DEALER");
            fromQuery = getArguments().getString("EXTRA_FROM");
            isEmbbeded = getArguments().getBoolean(EXTRA_EMBEDDED);
            showPRDVButtons = getArguments().getBoolean("EXTRA_SHOW_PRDV_BUTTONS", true);
        } else if (savedInstanceState != null) {
            dealerBO = savedInstanceState.getParcelable("EXTRA_DEALER");
            fromQuery = savedInstanceState.getString("EXTRA_FROM");
            isEmbbeded = savedInstanceState.getBoolean(EXTRA_EMBEDDED);
        }
        if (isEmbbeded) {
            // 16 dp of top padding, converted to pixels for the current density.
            getView().setPadding(0, UIUtils.dpToPx(getContext(), 16), 0, 0);
        }

        groupButtons = (LinearLayout) getView().findViewById(R.id.group_buttons);
        // Stays hidden until refreshData decides, from the visibility of the two buttons, whether
        // to show it.
        groupButtons.setVisibility(View.GONE);

        txtName = (TextView) getView().findViewById(R.id.txt_dealer_name);
        txtAddress = (TextView) getView().findViewById(R.id.txt_address);
        txtDistance = (TextView) getView().findViewById(R.id.txt_distance);
        txtPhone = (TextView) getView().findViewById(R.id.txt_phone);
        txtEmail = (TextView) getView().findViewById(R.id.txt_email);
        txtFave = (TextView) getView().findViewById(R.id.txt_fav);

        // Check if userCulture matches dealerCulture
        boolean isAPVDealer = false;
        // Scans the business codes for APV, ignoring case. A null dealer or a null list leaves
        // isAPVDealer false.
        if (dealerBO != null && dealerBO.getBusinesses() != null) {
            for (BusinessBO businessBO : dealerBO.getBusinesses()) {
                if (EnumBusiness.APV.name().equalsIgnoreCase(businessBO.getCode())) {
                    isAPVDealer = true;
                    break;
                }
            }
        }
        CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(getContext());
        String userculture = cultureConfigurationService.getSavedCulture();
        isUserCountry = userculture.equalsIgnoreCase(dealerBO.getCulture());

        // The favorite header is shown, and txtFave gets a click listener, only when the dealer
        // has an APV business and the same culture as the user. Otherwise a tap can never reach
        // toggleFavorite.
        if (!isAPVDealer || !isUserCountry) {
            View header = getView().findViewById(R.id.layout_header);
            header.setVisibility(View.GONE);
        } else {
            txtFave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_PREF_DEALER", "SET_DEALER_PREFERRED", "");
                    toggleFavorite();
                }
            });
        }

        txtNotFavorite = (TextView) getView().findViewById(R.id.txt_not_favorite);

        // For dealers that DealerHelper reports as ERCS or RI, the favorite button is disabled and
        // the txt_not_favorite label is shown. The start drawable is tinted gray with SRC_IN,
        // which keeps the icon's shape and replaces its color.
        if (DealerHelper.isDealerERCS(dealerBO) || DealerHelper.isDealerRI(dealerBO)) {
            txtFave.setEnabled(false);
            txtNotFavorite.setVisibility(View.VISIBLE);
            Drawable favDrawable = txtFave.getCompoundDrawablesRelative()[0];
            favDrawable.setColorFilter(getResources().getColor(R.color.melodies_color_gray_03, null), PorterDuff.Mode.SRC_IN);
        }

        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        // Computes isFavorite from the host's stored id before the label is posted below. The cast
        // inside requires an AbstractDealerActivity host.
        refreshUserDealerAPV();

        // Posted so it runs after the current layout pass. The label and icon then reflect
        // isFavorite as it stands at that moment.
        txtFave.post(new Runnable() {
            public void run() {
                if (isFavorite) {
                    txtFave.setText(R.string.dealer_remove_favorite);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(txtFave, R.drawable.ic_fav_selected_24dp, 0, 0, 0);
                } else {
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(txtFave, R.drawable.ic_fav_default_24dp, 0, 0, 0);
                    txtFave.setText(R.string.dealer_add_favorite);
                }
            }
        });

        txtValet = getView().findViewById(R.id.txt_valet);
        // The valet row appears for DS dealers that DealerHelper marks as valet, and for Citroen
        // dealers whose jockey flag is set. In both cases a tap calls the dealer's main phone
        // number; only the tagging differs.
        if ((isDS() && DealerHelper.isDealerValet(dealerBO)) || (isCitroen() && dealerBO.isJockey())) {
            txtValet.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.icon_valet).setVisibility(View.VISIBLE);
            txtValet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isCitroen() && dealerBO.isJockey()) {
                        taggingRepository.pushClickEvent("HOME_O2C_GARAGE_DETAIL_SHEET", "CLICK_O2C_BUTTON", "OPEN_O2C_CALL_THIS_SERVICE_VALET", "");
                    } else {
                        taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_VALET_BUTTON", "CALL_DSVALET", "");
                    }

                    PhoneUtils.callNumber(getActivity(), dealerBO.getPhoneNumber());
                }
            });
        } else {
            // The null check covers layouts without the valet row. When the row exists, it and its
            // icon are hidden.
            if (txtValet != null) {
                txtValet.setVisibility(View.GONE);
                getView().findViewById(R.id.icon_valet).setVisibility(View.GONE);
            }
        }

        listViewBusinesses = (ViewGroup) getView().findViewById(R.id.group_businesses);
        listViewServices = (ViewGroup) getView().findViewById(R.id.group_services);
        dealerRates = (ViewGroup) getView().findViewById(R.id.group_dealer_rates);
        txtOpeningHours = (TextView) getView().findViewById(R.id.txt_opening_hours);
        btnDevis = (Button) getView().findViewById(R.id.btn_devis);
        btnRdv = (Button) getView().findViewById(R.id.btn_rdv);

        // Opens navigation to the dealer's latitude and longitude as stored on dealerBO.
        getView().findViewById(R.id.btn_itinary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY", "");
                MapsUtils.launchGoogleMapsForNavigation(getActivity(), dealerBO.getLatitude(), dealerBO.getLongitude());
            }
        });

        // The map is a child fragment declared in the layout, so it is looked up through the child
        // fragment manager.
        mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map));
        // onMapReady runs asynchronously and creates the marker; refreshFavorite updates that
        // marker only once the map is ready.
        mapFragment.getMapAsync(this);

        // Fills the text sections and starts the distance lookup. It must run after dealerBO and
        // the views above are bound.
        refreshData();
        // groupLcv must be bound before initLCVDealerInfoCard, which either wires it or hides it.
        groupLcv = getView().findViewById(R.id.lcv_advisor_widget);
        initLCVDealerInfoCard();
    }

    /**
     * Both observers have the same shape. A success with value true sets the favorite state, and a
     * success with false does nothing. A failure hides the progress bar, re-enables the favorite
     * button, and either treats specific error codes as reaching the target state or shows an
     * error dialog.
     */
    private void initObservers() {
        dealerDetailsFragmentViewModel.isFavDealerAdded.observe(getViewLifecycleOwner(), event -> {
            final ResultEvent<? extends Boolean> resultEvent = event.getContentIfNotHandled();
            if (resultEvent != null) {
                if (resultEvent instanceof ResultEvent.Success) {
                    ResultEvent.Success<? extends Boolean> successEvent = (ResultEvent.Success<? extends Boolean>) resultEvent;
                    Boolean value = successEvent.getValue();
                    if (value) {
                        setFavoriteDealer(true);
                    }
                } else if (resultEvent instanceof ResultEvent.Failure) {
                    final ResultEvent.Failure failureEvent = (ResultEvent.Failure) resultEvent;
                    progressBar.setVisibility(View.INVISIBLE);
                    txtFave.setClickable(true);
                    int errorCode = failureEvent.getErrorCode();
                    // On an add, error code 151 is handled exactly like a successful add, so the
                    // screen ends up showing the dealer as favorite.
                    if (errorCode == 151) {
                        setFavoriteDealer(true);
                    } else {
                        showError(getString(R.string.error_network_generic), getErrorMessageByCode(errorCode));
                    }
                }
            }
        });
        dealerDetailsFragmentViewModel.isFavDealerRemoved.observe(getViewLifecycleOwner(), event -> {
            final ResultEvent<? extends Boolean> resultEvent = event.getContentIfNotHandled();
            if (resultEvent != null) {
                if (resultEvent instanceof ResultEvent.Success) {
                    ResultEvent.Success<? extends Boolean> successEvent = (ResultEvent.Success<? extends Boolean>) resultEvent;
                    Boolean value = successEvent.getValue();
                    if (value) {
                        setFavoriteDealer(false);
                    }
                } else if (resultEvent instanceof ResultEvent.Failure) {
                    final ResultEvent.Failure failureEvent = (ResultEvent.Failure) resultEvent;
                    progressBar.setVisibility(View.INVISIBLE);
                    txtFave.setClickable(true);
                    int errorCode = failureEvent.getErrorCode();
                    // On a removal, error codes 153 and 150 are handled exactly like a successful
                    // removal.
                    if (errorCode == 153 || errorCode == 150) {
                        setFavoriteDealer(false);
                    } else {
                        showError(getString(R.string.error_network_generic), getErrorMessageByCode(errorCode));
                    }
                }
            }
        });
    }

    private void initLCVDealerInfoCard() {
        // The card is wired only when the LCV flag is on, the selected car is commercial and the
        // dealer has no CV business. In every other case the card is hidden.
        if (SharedPreferencesHelper.getInstance(ctx).isLcvStellantis() && (isCommercialVehicle() && !isLCVLicenseAvailable(dealerBO))) {
            groupLcv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LCVInfoDialog dialog = LCVInfoDialog.Companion.newInstance(dealerBO);
                    dialog.show(getChildFragmentManager(), "Lcv-Dialog");
                }
            });
        } else
            groupLcv.setVisibility(View.GONE);
    }

    /**
     * A car counts as commercial when the first character of its LCDV is 2. Example: an LCDV
     * starting with 2 returns true, one starting with 1 returns false, and a null LCDV returns
     * false.
     */
    private boolean isCommercialVehicle() {
        if (getSelectedCar().getLcdv() != null)
            return getSelectedCar().getLcdv().substring(0, 1).equalsIgnoreCase("2");
        else return false;
    }

    private boolean isLCVLicenseAvailable(DealerBO dealerBO) {
        // A null businesses list counts as no "CV" business; every business code is assumed
        // non-null.
        List<BusinessBO> businessList = dealerBO.getBusinesses();
        if (businessList == null) return false;
        // Returns true on the first business whose code is CV in any case. Example: the codes APV
        // and cv return true.
        for (int i = 0; i < businessList.size(); i++) {
            BusinessBO bo = businessList.get(i);
            if (bo.getCode().equalsIgnoreCase("CV")) return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same three values the three-argument factory passes, so onActivityCreated can
        // restore them when the fragment has no arguments.
        outState.putParcelable("EXTRA_DEALER", dealerBO);
        outState.putString("EXTRA_FROM", fromQuery);
        outState.putBoolean(EXTRA_EMBEDDED, isEmbbeded);
        super.onSaveInstanceState(outState);
    }

    /**
     * Renders the sections from the current dealerBO. It is called again from onActivityResult
     * after the dealer is replaced, which is why the list sections remove their old views before
     * refilling.
     */
    private void refreshData() {
        // Name
        txtName.setText(dealerBO.getName());
        // Distance
        refreshDistanceTo();
        // Address...
        if (dealerBO.getAddress() != null) {
            txtAddress.setText(formatAddress(dealerBO.getAddress()));
        }
        // Phone
        txtPhone.setText(dealerBO.getPhoneNumber());
        // With no phone number, the row is disabled and any listener from an earlier render is
        // dropped.
        if (dealerBO.getPhoneNumber() == null) {
            groupPhone.setEnabled(false);
            groupPhone.setOnClickListener(null);
        } else {
            txtPhone.setText(dealerBO.getPhoneNumber());
            groupPhone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_PHONE", "CALL_DEALER", "");
                    PhoneUtils.callNumber(getActivity(), dealerBO.getPhoneNumber());
                }
            });
        }
        // Email
        if (TextUtils.isEmpty(dealerBO.getEmail())) {
            // A null or empty email shows a dash, disables the row and drops any earlier listener.
            txtEmail.setText("-");
            groupEmail.setEnabled(false);
            groupEmail.setOnClickListener(null);
        } else {
            txtEmail.setText(dealerBO.getEmail());
            groupEmail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS", "CLICK_MAIL", "EMAIL_DEALER", "");
                    PhoneUtils.sendEmail(getActivity(), new String[]{dealerBO.getEmail()}, "", "");
                }
            });
        }
        // Openning hours
        populateOpeningHoursListView(dealerBO.getOpeningHours());
        // Businesses
        if (dealerBO.getBusinesses() != null) {
            // Businesses are listed only when the list is non-null, and services only for Citroen
            // with a non-null list.
            populateAvailableBusinessListView(dealerBO.getBusinesses());
        }
        // Services
        if (isCitroen() && dealerBO.getServices() != null) {
            populateAvailableServicesListView(dealerBO.getServices());
        }
        // Note
        populateAvailableDealerRates();
        // Avis
        refreshAdvisorAddReview();

        // PRDV Buttons
        if (!isEmbbeded && showPRDVButtons) {
            // DealerHelper sets the enabled state, visibility and click handlers of both buttons.
            // The code below only restyles them based on that result, so it must run after this
            // call.
            DealerHelper.initPRDVButtons(getContext(), dealerBO, btnRdv, btnDevis, DealerHelper.onClickPRDVNoContext(getContext(), dealerBO, true), DealerHelper.onClickDevisNoContext(getContext(), dealerBO, true));

            if (!isDS()) {
                // -1 is the ARGB int with all bits set, which is opaque white. Brands other than
                // DS always get white text.
                btnRdv.setTextColor(-1);
                btnDevis.setTextColor(-1);
            }

            // A disabled button gets a gray background. For DS, white text is applied only in this
            // disabled case.
            if (!btnRdv.isEnabled()) {
                btnRdv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.melodies_color_gray_03));
                if (isDS()) {
                    btnRdv.setTextColor(-1);
                }
            }

            if (!btnDevis.isEnabled()) {
                btnDevis.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.melodies_color_gray_03));
                if (isDS()) {
                    btnDevis.setTextColor(-1);
                }
            }

            // The bar is shown when at least one of the two buttons is visible. Example:
            // appointment visible and quote gone gives a visible bar.
            if (btnRdv.getVisibility() != View.VISIBLE && btnDevis.getVisibility() != View.VISIBLE) {
                groupButtons.setVisibility(View.GONE);
            } else {
                groupButtons.setVisibility(View.VISIBLE);
            }
        } else {
            // When embedded, or when showPRDVButtons is false, both buttons are hidden and
            // groupButtons keeps the GONE set in onActivityCreated.
            btnRdv.setVisibility(View.GONE);
            btnDevis.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action string matches the one setFavoriteDealer checks before finishing its activity
        // with RESULT_OK.
        if (R.id.action_change_dealer == item.getItemId()) {
            Intent intent = new Intent(getContext(), DealerLocatorActivity.class);
            intent.setAction("AbstractDealerActivity.ACTION_USER_DEALER_CHANGE");
            startActivityForResult(intent, AbstractDealerActivity.REQUEST_CODE_USER_DEALER_CHANGE);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is accepted either directly or as a requestCode int extra in the data
        // intent, which defaults to 0 when absent.
        boolean requestCodeMatch = AbstractDealerActivity.REQUEST_CODE_USER_DEALER_CHANGE == requestCode || (data != null && AbstractDealerActivity.REQUEST_CODE_USER_DEALER_CHANGE == data.getIntExtra("requestCode", 0));
        if (requestCodeMatch && Activity.RESULT_OK == resultCode) {
            // The first preferred dealer becomes the displayed dealer, is marked as favorite, and
            // the screen is re-rendered. With a null or empty list, only the stored id is cleared
            // and the displayed dealer stays.
            List<DealerBO> list = UserProfileService.getInstance().listUserPrefererredDealers(getUserEmail(), AbstractDealerActivity.DEALER_PREF_TYPE);
            if (list != null && !list.isEmpty()) {
                DealerBO dealerBO = list.get(0);
                userDealerAPVID = dealerBO.getId();
                this.isFavorite = true;
                this.dealerBO = dealerBO;
                refreshData();
                if (mapFragment != null) {
                    // onMapReady is run again with the stored map to redraw the marker. If the map
                    // never became ready, map is null and onMapReady returns right away.
                    onMapReady(map);
                }
            } else {
                userDealerAPVID = null;
            }
            // refreshFavorite updates the marker only if onMapReady has already created it.
            refreshFavorite();
        }
    }

    /**
     * Receives the map from getMapAsync and also from onActivityResult. A null map stops here,
     * before gestures, the marker or the map view are touched.
     */
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        if(map == null) {
            return;
        }

        // Disable gesture
        map.getUiSettings().setAllGesturesEnabled(false);

        // Initialize map
        marker = MapsUtils.initGoogleMapV2Light(getActivity(), map, dealerBO.getLatitude(), dealerBO.getLongitude(), ((AbstractDealerActivity) getContext()).getMarkerIconResourceId(dealerBO, true, isFavorite), MAP_ZOOM_LEVEL);

        // Don't override marker click behaviour
        mapFragment.getView().setClickable(false);
        // The marker was drawn with the isFavorite value of that moment. The host's id is then
        // read again, and refreshFavorite redraws the icon and label if the flag has changed.
        refreshUserDealerAPV();
        refreshFavorite();
    }

    /**
     * Compares ids ignoring case. A null preferred id makes equalsIgnoreCase return false, so the
     * dealer is shown as not favorite.
     */
    private void refreshUserDealerAPV() {
        userDealerAPVID = ((AbstractDealerActivity) getActivity()).getUserDealerAPVId();
        isFavorite = dealerBO.getId().equalsIgnoreCase(userDealerAPVID);
    }

    private void refreshDistanceTo() {
        // Any earlier client is detached first so its pending onConnected does not fire for the
        // old request. A new client with the location API then connects, and onConnected fills in
        // the distance.
        if (googleApiClient != null) {
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(getContext()).addConnectionCallbacks(this).addApi(LocationServices.API).build();
        googleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        // Unregisters this fragment and disconnects the location client when the fragment is
        // destroyed.
        if (googleApiClient != null) {
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the child map fragment together with the view. commitAllowingStateLoss lets the
        // removal go through even after the state has been saved.
        if (mapFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        }
    }

    private void populateAvailableDealerRates() {
        // Returns before checkDealerServiceType runs, so on a null dealer isAPV and isVN keep
        // their previous values.
        if (dealerBO == null)
            return;
        checkDealerServiceType(dealerBO);
        boolean APVNoteAvailable = isAPV && dealerBO.isBlockNoteAPVExist();
        boolean VNNoteAvailable = isVN && dealerBO.isBlockNoteVNExist();
        // The section is hidden unless the dealer is APV with an APV note block, or VN with a VN
        // note block. Example: isAPV true with an APV block and isVN false shows the section.
        boolean isNoNoteAvailable = APVNoteAvailable || VNNoteAvailable ? false : true;
        if (isNoNoteAvailable) {
            dealerRates.setVisibility(View.GONE);
        } else {
            // When the section is shown, the old rating views are removed and both the APV and the
            // VN rating layouts are added, whichever condition matched.
            dealerRates.removeAllViews();
            dealerRates.setVisibility(View.VISIBLE);
            DealerAdvisorRatingLayout dealerAdvisorRatingLayout = new DealerAdvisorRatingLayout(getContext());
            dealerAdvisorRatingLayout.initAsDealerAPV(dealerBO, true);
            // -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height layout constants.
            dealerRates.addView(dealerAdvisorRatingLayout, -1, -2);

            DealerAdvisorRatingLayout dealerAdvisorRatingLayout2 = new DealerAdvisorRatingLayout(getContext());
            dealerAdvisorRatingLayout2.initAsDealerVN(dealerBO, true);
            dealerRates.addView(dealerAdvisorRatingLayout2, -1, -2);
        }
    }

    private void checkDealerServiceType(DealerBO dealerBO) {
        // These flags are recomputed for the current dealer each time.
        isAPV = dealerBO.isDealerAPV();

        isVN = dealerBO.isDealerVN();
    }

    private void populateAvailableBusinessListView(List<BusinessBO> businesses) {
        // Rows from an earlier render are removed before refilling.
        listViewBusinesses.removeAllViews();

        // Outside those two cases, a business needs a non-empty description and must either have
        // type L with code A or match a non-S filter. Example: type L with code A and an empty
        // description is skipped, and a type X business whose code is in the filters is listed
        // only if it has a description.
        for (BusinessBO b : businesses) {
            // "A" businesses and "L"/"E" ones are shown even without a description
            if ("A".equalsIgnoreCase(b.getType())
                    || ("L".equalsIgnoreCase(b.getType()) && "E".equalsIgnoreCase(b.getCode()))
                    || ((("L".equalsIgnoreCase(b.getType()) && "A".equalsIgnoreCase(b.getCode()))
                    || isBusinessInFilters(b)) && !TextUtils.isEmpty(b.getDescription()))) {

                // Each row is inflated from item_venue_details without being attached, then added
                // at the end of the block.
                ViewGroup venue_item = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_venue_details, listViewBusinesses, false);
                TextView txtAdvantage = (TextView) venue_item.findViewById(R.id.txt_advantage);
                txtAdvantage.setAllCaps(true);
                txtAdvantage.setText(b.getDescription());

                ImageView imageView = (ImageView) venue_item.findViewById(R.id.img_venue);
                int drawableId = R.drawable.ic_garage_default_24dp;
                // Icon codes are compared case-sensitively, unlike the filter match. Any other
                // code keeps the default garage icon.
                if (EnumBusiness.VN.name().equals(b.getCode())) {
                    drawableId = R.drawable.ic_venue_vn;
                } else if (EnumBusiness.VO.name().equals(b.getCode())) {
                    drawableId = R.drawable.ic_venue_vo;
                } else if (EnumBusiness.APV.name().equals(b.getCode())) {
                    drawableId = R.drawable.ic_venue_apv;
                } else if (EnumBusiness.PR.name().equals(b.getCode())) {
                    drawableId = R.drawable.ic_venue_pr;
                } else if (EnumBusiness.A.name().equals(b.getCode())) {
                    drawableId = R.drawable.ic_venue_a;
                }
                // For DS hide the icons
                if (!isDS()) {
                    imageView.setImageResource(drawableId);
                }

                listViewBusinesses.addView(venue_item);
            }
        }
    }

    /**
     * Matches the business code, ignoring case, against filters whose type is not S; S filters
     * belong to services. The filter list is fetched from Parameters on every call, and a null
     * list means no match.
     */
    private boolean isBusinessInFilters(BusinessBO b) {
        List<DealerFilterParam> list = Parameters.getInstance(getContext()).getDealerFiltersList();
        if (list != null) {
            for (DealerFilterParam item : list) {
                if (!"S".equalsIgnoreCase(item.getType()) && item.getCode().equalsIgnoreCase(b.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills the service business section of the details screen UI
     *
     * @param services loaded from service
     */
    private void populateAvailableServicesListView(List<ServicesBO> services) {
        listViewServices.removeAllViews();

        for (ServicesBO srv : services) {
            // The CITROEN_RACING service is always listed. Any other service is listed only when
            // an S-type filter has its code.
            if (CITROEN_RACING.equalsIgnoreCase(srv.getCode()) || isServiceInFilters(srv)) {
                ViewGroup item = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_venue_details, listViewServices, false);
                TextView txtAdvantage = item.findViewById(R.id.txt_advantage);
                txtAdvantage.setAllCaps(true);
                txtAdvantage.setText(srv.getLabel());
                ImageView imageView = (ImageView) item.findViewById(R.id.img_venue);
                if (CITROEN_RACING.equalsIgnoreCase(srv.getCode())) {
                    imageView.setImageResource(R.drawable.ic_venue_a);
                } else { // default icon
                    imageView.setImageResource(R.drawable.ic_garage_default_24dp);
                }
                listViewServices.addView(item);
            }
        }
    }

    /**
     * Tests if a given service exists in the dealer filters
     *
     * @param service service to test
     * @return true if exists in the filter list, false otherwise
     */
    private boolean isServiceInFilters(ServicesBO service) {
        List<DealerFilterParam> filters = Parameters.getInstance(getContext()).getDealerFiltersList();
        if (filters != null) {
            for (DealerFilterParam item : filters) {
                // Only filters of type S count here, the reverse of isBusinessInFilters, which
                // skips them.
                if ("S".equalsIgnoreCase(item.getType()) && item.getCode().equalsIgnoreCase(service.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void populateOpeningHoursListView(List<OpeningHourBO> openingHours) {
        // With a null or empty list, the screen asks the user to contact the dealer by phone.
        if (openingHours != null && !openingHours.isEmpty()) {
            String desApv = null;
            String desGen = null;
            // Codes are matched case-sensitively and entries with a null description are skipped.
            // A later entry with the same code overwrites an earlier one.
            for (final OpeningHourBO hour : openingHours) {
                if ("APV".equals(hour.getCode()) && hour.getDescription() != null) {
                    desApv = hour.getDescription();
                } else if ("GENERAL".equals(hour.getCode()) && hour.getDescription() != null) {
                    desGen = hour.getDescription();
                }
            }
            setOpeningHoursText(desApv, desGen);
        } else {
            txtOpeningHours.setText(R.string.dealer_contact_by_phone);
        }

    }

    private void setOpeningHoursText(String desApv, String desGen) {
        // The APV description takes priority over GENERAL. When both are null, for example when
        // the list has only other codes, the text is left as it was.
        if (desApv != null) {
            // Descriptions are parsed as HTML before display.
            txtOpeningHours.setText(Html.fromHtml(desApv));
        } else if (desGen != null) {
            txtOpeningHours.setText(Html.fromHtml(desGen));
        }
    }

    private String formatAddress(AddressBO address) {
        // An address without a first line formats to an empty string, even if the other parts are
        // set.
        if (address == null) {
            return "";
        }
        if (!TextUtils.isEmpty(address.getLine1())) {
            StringBuilder finalAddressLines = new StringBuilder(address.getLine1());
            if (!TextUtils.isEmpty(address.getLine2())) {
                finalAddressLines.append("\n");
                finalAddressLines.append(address.getLine2());
            }
            if (!TextUtils.isEmpty(address.getLine3())) {
                finalAddressLines.append("\n");
                finalAddressLines.append(address.getLine3());
            }

            String cultureCountry = null;
            if (!TextUtils.isEmpty(dealerBO.getCulture())) {
                // The country is the part after the first underscore of the culture. Example:
                // fr_FR gives FR. An empty culture passes null.
                cultureCountry = dealerBO.getCulture().split("_")[1];
            }
            // The address lines, city and region get their word starts capitalized, while the zip
            // code is passed unchanged. UnitService builds the final localized text from these
            // parts.
            return UnitService.getInstance(getContext()).getLocalizedAddress(cultureCountry,
                    WordUtils.upperCaseFirstLetters(finalAddressLines.toString()),
                    address.getZipCode(),
                    WordUtils.upperCaseFirstLetters(address.getCity()),
                    WordUtils.upperCaseFirstLetters(address.getRegion()));
        }

        return "";
    }

    private void toggleFavorite() {
        // When adding: with no preferred dealer, the add starts at once. With a different
        // preferred dealer, the tapped dealer is saved to preferences and the user must confirm
        // the replacement. If the first preferred dealer already has this id, nothing happens.
        // Removing always asks for confirmation.
        if (!isFavorite) {

            List<DealerBO> list = UserProfileService.getInstance().listUserPrefererredDealers(getUserEmail(), AbstractDealerActivity.DEALER_PREF_TYPE);

            if (list.isEmpty()) {
                doFaveDealer();
            } else if (!dealerBO.getId().equalsIgnoreCase(list.get(0).getId())) {
                sharedPreferencesHelper.putLastClickFavDealerInfo(dealerBO);
                confirmReplaceFavorite();
            }

        } else {
            confirmDeleteFavorite();
        }
    }

    /**
     * Runs only when a car with a VIN is selected. It resets that car's packages cache and flags
     * the preferred dealer as changed. With the native flag on, cached operations are deleted, and
     * on an add for a dealer with an RRDI they are fetched again for the new dealer id.
     */
    private void resetPackagesCacheForFavoriteDealer(boolean deleteAndLoadOperations) {
        String vin = carRepository.getSelectedCarVin();
        if (!TextUtils.isEmpty(vin)) {
            // Reset cache user packages
            BOUserService.getInstance(getActivity()).resetCacheForCar(getContext(), vin);
            setPreferedDealerChanged(true);
            // Reset cache user operations
            if (SharedPreferencesHelper.getInstance(getContext()).isPrdvNative()) {
                String userEmail = getUserEmail();
                BOUserService.getInstance(getContext()).deleteOperations(userEmail, vin);
                if (deleteAndLoadOperations && !TextUtils.isEmpty(dealerBO.getRrdi())) {
                    try {
                        // Load operations
                        BOUserService.getInstance(getContext()).getOperations(userEmail, vin, dealerBO.getId());
                    } catch (NoConnectivityException e) {
                        showNetworkError();
                    }
                }
            }
        }
    }

    private void doFaveDealer() {
        // The business is set to the preferred type before the view model call. The progress bar
        // and the disabled button stay that way until an observer or an onEvent handler resets
        // them.
        dealerBO.setBusiness(AbstractDealerActivity.DEALER_PREF_TYPE);
        dealerDetailsFragmentViewModel.addUserPreferredDealer(dealerBO);
        progressBar.setVisibility(View.VISIBLE);
        txtFave.setClickable(false);
        resetPackagesCacheForFavoriteDealer(true);
    }

    private void doUnfaveDealer() {
        // Same steps as doFaveDealer but for removal, passing false so operations are not fetched
        // again.
        dealerBO.setBusiness(AbstractDealerActivity.DEALER_PREF_TYPE);
        dealerDetailsFragmentViewModel.removeUserPreferredDealer(dealerBO);
        progressBar.setVisibility(View.VISIBLE);
        txtFave.setClickable(false);
        resetPackagesCacheForFavoriteDealer(false);
    }

    /**
     * The add runs only from the dialog's click listener, so the favorite stays unchanged until
     * the user confirms.
     */
    private void confirmReplaceFavorite() {
        ((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.dealer_replace_favorite_message), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doFaveDealer();
            }
        });
    }

    /**
     * Yes removes the favorite. The No listener is empty, so that button only closes the dialog.
     */
    private void confirmDeleteFavorite() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.dealer_remove_favorite_message));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doUnfaveDealer();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        ((BaseActivity) getActivity()).showDialog(builder);
    }

    /**
     * Sets the favorite state from the event's flag, through the same path the view model success
     * observers use.
     */
    public void onEvent(UserUpdateDealerSuccessEvent event) {
        setFavoriteDealer(event.isFavorite());
    }

    /**
     * Central update after an add or remove. It hides the progress bar, stores the flag, updates
     * the analytics data for the preferred dealer, redraws through refreshFavorite and re-enables
     * the button. On a removal, userDealerAPVID is left as it was.
     */
    private void setFavoriteDealer(boolean isFavorite) {
        progressBar.setVisibility(View.INVISIBLE);
        this.isFavorite = isFavorite;
        if (isFavorite) {
            this.userDealerAPVID = dealerBO.getId();
            MymGTMHelper.getInstance(getContext()).setUserDealerPrefData(dealerBO);
        } else {
            MymGTMHelper.getInstance(getContext()).clearUserDealerPrefData();
        }
        refreshFavorite();
        txtFave.setClickable(true);
        // Force the dealer change in the Dealer locator screen & validate only if the favorite is changed.
        if ("AbstractDealerActivity.ACTION_USER_DEALER_CHANGE".equals(getActivity().getIntent().getAction())) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        }
    }

    /**
     * Failure path for the event-based update. It hides the progress bar, shows the message for
     * the error code and re-enables the button.
     */
    public void onEvent(final UserUpdateDealerErrorEvent event) {
        progressBar.setVisibility(View.INVISIBLE);
        showError(getString(R.string.error_network_generic), getErrorMessageByCode(event.getErrorCode()));
        txtFave.setClickable(true);
    }

    private void refreshFavorite() {
        // The marker exists only once onMapReady has run with a non-null map.
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(
                    getContext(), ((AbstractDealerActivity) getContext()).getMarkerIconResourceId(dealerBO, true, isFavorite))));
        }

        // The label and drawable are set on every call so they always follow isFavorite.
        if (isFavorite) {
            txtFave.setText(R.string.dealer_remove_favorite);
            txtFave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_selected_24dp, 0, 0, 0);
        } else {
            txtFave.setText(R.string.dealer_add_favorite);
            txtFave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_default_24dp, 0, 0, 0);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Uses the last known fused location. When it is null, for example before any fix, the
        // distance text is cleared.
        Location myLoc = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (myLoc != null) {
            Location dealerLoc = new Location("");
            dealerLoc.setLatitude(dealerBO.getLatitude());
            dealerLoc.setLongitude(dealerBO.getLongitude());
            // distanceTo returns meters, so dividing by 1000 gives kilometers. Example: 2500 m
            // stores 2.5 on the dealer, and UnitService formats that value with a unit.
            float distance = myLoc.distanceTo(dealerLoc) / 1000;
            dealerBO.setDistance(distance);
            txtDistance.setText(UnitService.getInstance(getContext()).getDistanceWithUnit(distance));
        } else {
            txtDistance.setText("");
        }
    }

    /**
     * Nothing is done when the connection is suspended, so the last distance text stays.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * When the dealer has both APV and VN note blocks, the user picks the type in a dialog.
     * Otherwise the APV review configuration is requested and the advisor spinner is shown, with
     * the outcome arriving in the two onEvent handlers below.
     */
    private void onClickAdvisorReview() {
        if (dealerBO.isBlockNoteAPVExist() && dealerBO.isBlockNoteVNExist()) {
            AdvisorDealerSelectTypeDialogFragment.newInstance(dealerBO).show(getChildFragmentManager(), "advisor-select");
        } else {
            try {
                BOUserService.getInstance(getContext()).getAdvisorDealerReviewConfiguration(carRepository.getSelectedCarVin(), EnumTypeDealer.APV);
                progressAdvisor.setVisibility(View.VISIBLE);
            } catch (NoConnectivityException e) {
                showNetworkError();
            }
        }
    }

    /**
     * Hides the spinner. When reviews are allowed, it opens the add-review screen with a flag that
     * is true only for the APV type. Otherwise it shows a message carrying the configuration's
     * maximum calendar days.
     */
    public void onEvent(final BOGetAdvisorReviewConfigurationSuccessEvent event) {
        progressAdvisor.setVisibility(View.INVISIBLE);
        if (event.getConfigurationBO().isAllowed()) {
            AdvisorDealerAddReviewActivity.launchActivityForDealer(getContext(), dealerBO, event.getConfigurationBO(), EnumTypeDealer.APV == event.getTypeDealer());
        } else {
            // Show dialog.
            showError("", getString(R.string.adivosor_add_review_not_available, String.valueOf(event.getConfigurationBO().getMaxCalendarDays())));
        }
    }

    /**
     * Hides the spinner and shows the message for the error code with an empty title.
     */
    public void onEvent(final BOGetAdvisorReviewConfigurationErrorEvent event) {
        progressAdvisor.setVisibility(View.INVISIBLE);
        // Show dialog.
        showError("", getErrorMessageByCode(event.getErrorCode()));
    }

    private void refreshAdvisorAddReview() {
        // The review row is hidden unless the dealer is APV per checkDealerServiceType, has an APV
        // note block, and a car with a VIN is selected. progressAdvisor and txtReview are bound
        // only when the row is shown, which is also the only case that wires onClickAdvisorReview.
        if (!isAPV || !dealerBO.isBlockNoteAPVExist() || TextUtils.isEmpty(carRepository.getSelectedCarVin())) {
            getView().findViewById(R.id.group_advisor_review).setVisibility(View.GONE);
        } else {
            progressAdvisor = (ProgressBar) getView().findViewById(R.id.progress_advisor);
            txtReview = (TextView) getView().findViewById(R.id.txt_review);
            txtReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAdvisorReview();
                }
            });
        }
    }
}
