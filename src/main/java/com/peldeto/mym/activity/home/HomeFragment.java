/*
 * Keeps the home tab current: it inflates the layout, wires buttons and a sliding bottom panel,
 * and adds, refreshes or removes child cards (dashboard variants, alerts, tracker, B9E, reminder,
 * find-my-car, LEV features, advisor) to match the selected car's eligibility and contracts.
 * Updates arrive through lifecycle callbacks, a local CHANGE_SELECTED_CAR broadcast that is live
 * between onStart and onStop, LiveData observers on two view models, and public
 * onEvent/onEventMainThread handlers for posted events. Most helpers read the cached selectedCar
 * field, which refreshData, refreshDashboard and the send-car-data handler reassign from
 * getSelectedCar(). Three isRefreshing flags track pending reloads, and stopRefreshingWhenDone
 * combines them to keep or stop the pull-to-refresh spinner.
 */
package com.peldeto.mym.activity.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.data.datasources.boModels.Assistance;
import com.base.data.datasources.boModels.AssistanceRsaStatus;
import com.base.domain.entities.CarSyncState;
import com.base.domain.entities.LRRVehicleInformationMYM;
import com.base.domain.entities.ResultEvent;
import com.base.framework.di.LoadBaseModulesKt;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.view.LastMileGuidanceFragmentListener;
import com.base.view.activities.ContactActivity;
import com.base.view.viewmodel.HomeFragmentViewModel;
import com.base.view.viewmodel.MainTabSharedViewModel;
import com.google.android.material.snackbar.Snackbar;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.uvs.model.Step;
import com.obreno.mmx.uvs.model.Steps;
import com.peldeto.bouser.mym.bo.MultiprotocolCeaBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.event.BOGetBrandNewsCountErrorEvent;
import com.peldeto.bouser.mym.event.BOGetBrandNewsCountSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetCarVideosSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.event.BoGetLevVehicleSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectionFailedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarDisconnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.smartapps.cea.event.CarPrivacyEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetAlertsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetAlertsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetCarInfoErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetCarInfoSuccessEvent;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractBTAErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractBTASuccessEvent;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.activity.carinfo.DocumentationActivity;
import com.peldeto.mym.activity.carinfo.InMemoryCacheAPI;
import com.peldeto.mym.activity.carinfo.serviceconnected.services.RemoteLevActivity;
import com.peldeto.mym.activity.clubs.ClubCGUActivity;
import com.peldeto.mym.activity.dealer.advisor.CardAdvisorVehicleFragment;
import com.peldeto.mym.activity.maintenance.ContactSheetFragment;
import com.peldeto.mym.activity.send2nav.SendToNavActivity;
import com.peldeto.mym.activity.service.ReminderFragment;
import com.peldeto.mym.activity.service.WebviewDSClubActivity;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.dialog.InfoAndActionDialogFragment;
import com.peldeto.mym.events.OnStepsUpdatedEvent;
import com.peldeto.mym.events.RemoteSuccessEvent;
import com.peldeto.mym.lev.LEVDashboardFragment;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.lev.charging.ChargingActivity;
import com.peldeto.mym.lev.demo.data.DemoManager;
import com.peldeto.mym.lev.demo.utils.AppExecutorKt;
import com.peldeto.mym.lev.precond.PrecondActivity;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.smartaccess.StepsManager;
import com.peldeto.mym.smartaccess.enrolment.EnrolmentStepActivity;
import com.peldeto.mym.smartaccess.steps.SmartAccessStepsActivity;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mym.utilities.CarUtility;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.HubAppsHelper;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.utilities.VideoUtillsKt;
import com.peldeto.mym.view.BannerView;
import com.peldeto.mym.view.CustomTextView;
import com.peldeto.mym.view.NotificationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback;
import com.obreno.mmx.uvs.model.UVSError;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.koin.androidx.viewmodel.compat.SharedViewModelCompat;

/**
 * Besides the fragment lifecycle, it answers two listener contracts. The last-mile guidance card
 * reports expiry and dismissal here. The only-you services card reports assistance, club, call,
 * rent and valet taps, and each of these swaps content into the sliding panel's
 * fragment_container_contact and expands the panel.
 */
public class HomeFragment extends BaseFragment implements LastMileGuidanceFragmentListener, CardOnlyYouFragment.CardOnlyYouListener {
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Request code for the club terms screen started by launchDSValidationActivity;
     * onActivityResult opens the club panel only when this code comes back with RESULT_OK.
     */
    private static final int CONTRACT_VALIDATION_INTENT = 4785;
    /**
     * Milliseconds for one fade of the connected label; with infinite REVERSE repeats, one full
     * fade-in and fade-out cycle lasts 2000 ms.
     */
    private static final int ANIMATION_CONNECTED_DURATION = 1000;
    /**
     * Tags under which child cards are added, looked up with getChildFragmentByTag and removed. A
     * card found by its tag is refreshed in place instead of being added again, so each card needs
     * a tag of its own.
     */
    private static final String TAG_FRAGMENT_LAST_MILE_GUIDANCE = Fragments.LastMileGuidanceFragment.INSTANCE.getClassName();
    private static final String TAG_FRAGMENT_TRACKER = TrackerFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_FIND_MY_CAR = Fragments.FindMyCarFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_DASHBOARD_NO_PROTOCOL = DashboardCarNoProtocolFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_DASHBOARD_PROTOCOL = DashboardCarProtocolFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_DASHBOARD_LEV = LEVDashboardFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_CHARGING_LEV = Fragments.ChargingStatusFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_PRECOND_LEV = Fragments.AirConditionStatusFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_DASHBOARD_NO_CAR = Fragments.DashboardNoCarFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_DASHBOARD_ORDER = Fragments.DashboardCarOrderFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_ONLY_YOU_CARD = CardOnlyYouFragment.class.getSimpleName();
    /**
     * Intent extra key under which the selected car's VIN is passed to ChargingActivity and
     * PrecondActivity from the LEV feature tiles.
     */
    public static final String EXTRA_VIN = "LEV_VIN";
    private static final String TAG_FRAGMENT_REMINDER = ReminderFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_B9E = Fragments.B9EFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_ADVISOR = CardAdvisorVehicleFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_DASHBOARD_CAR_O2C = DashboardCarO2CFragment.class.getSimpleName();

    private ViewGroup layoutConnected;
    private ViewGroup layoutAlert;
    private NotificationView notificationView;
    private ObjectAnimator animationConnected;
    private FrameLayout containerServices;
    /**
     * Cached result of getSelectedCar(). The refresh methods reassign it, and the other helpers,
     * click listeners and event handlers read this copy, so they see the car from the latest
     * refresh rather than querying the selection again.
     */
    private UserCarMergeBO selectedCar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BannerView homeBanner;
    private NestedScrollView scrollView;
    private CustomTextView universeNotificationView;
    private TextView txtUnivers;
    private ViewGroup levFeatures;
    private ViewGroup levCharging;
    private ViewGroup levPrecond;
    private View separtorSendToNav;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private Button btnContact;
    private Button btnPRDV;
    /**
     * Status table read once from shared preferences in onCreateView; getAssistanceRsaStatusById
     * searches it to turn an assistance status id into its configured action type.
     */
    List<AssistanceRsaStatus> assistanceRsaStatus;

    /**
     * Obtained through Koin's sharedViewModel, so the instance is shared with the host activity;
     * the Lazy wrapper creates it on the first getValue(), which happens in initObservers.
     */
    private final Lazy<MainTabSharedViewModel> mainTabSharedViewModel = SharedViewModelCompat.sharedViewModel(this, MainTabSharedViewModel.class);
    private HomeFragmentViewModel homeFragmentViewModel;
    private ConstraintLayout mContainerO2C;
    private ConstraintLayout mContainerServiceO2C;
    private ConstraintLayout mContainerInterviewO2C;
    private ConstraintLayout mContainerBoutiqueO2C;
    private ConstraintLayout mContainerJobO2C;
    private ConstraintLayout send2navHomeContainer;
    private LinearLayout mContainerButtom;

    /**
     * isRefreshingDashboard and isRefreshingAlerts are set when car info or alert reloads are
     * requested and cleared by the matching success or error events; the BTA contract events clear
     * isRefreshingBTAContracts, and onSwipeRefresh resets all three. stopRefreshingWhenDone stops
     * the spinner only when all three are false.
     */
    private boolean isRefreshingAlerts;
    private boolean isRefreshingDashboard;
    private boolean isRefreshingBTAContracts;
    /**
     * True after a pull-to-refresh, so the refreshData that follows passes a forced reload into
     * reloadAndGetCarInfo and refreshAlerts; onResume and onPause set it back to false.
     */
    private boolean forceReloadBySwipe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View homeView = inflater.inflate(R.layout.fragment_tab_home, container, false);
        layoutConnected = (ViewGroup) homeView.findViewById(R.id.layout_connected);
        layoutAlert = (ViewGroup) homeView.findViewById(R.id.home_alert);
        notificationView = homeView.findViewById(R.id.vehicle_notification);

        containerServices = (FrameLayout) homeView.findViewById(R.id.services_fragment);
        // This id is resolved through a different module's R class than the other views in this
        // layout.
        btnContact = (Button) homeView.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_contact);

        // to enable the universe
        txtUnivers = (TextView) homeView.findViewById(R.id.txtBrandUnivers);
        homeBanner = (BannerView) homeView.findViewById(R.id.banner_smartaccess);
        final View universBackgroundImg = homeView.findViewById(R.id.universBackgroundImg);

        // Runs before the HomeFragmentViewModel is obtained and its observers are attached; keep
        // this order when moving either call.
        LoadBaseModulesKt.loadHomeFragmentModule();
        homeFragmentViewModel = new ViewModelProvider(this).get(HomeFragmentViewModel.class);
        // initObservers ties both observers to getViewLifecycleOwner(), which already exists
        // during onCreateView. They stop delivering once this view is destroyed, and a recreated
        // view gets fresh observers.
        initObservers();

        universeNotificationView = (CustomTextView) homeView.findViewById(R.id.universeNotificationView);

        // Asks for the brand news count since the universe screen was last opened. The answer
        // arrives as BOGetBrandNewsCountSuccessEvent, which stores it and redraws the badge.
        // Without connectivity the request is only logged and the badge keeps its stored count.
        String userEmail = getUserEmail();
        long last = getApplication().getLastTimeStampUniverseNotificationSeen(userEmail);
        try {
            BOUserService.getInstance(getContext()).getBrandNewsCount(last);
        } catch (NoConnectivityException e) {
            Logger.get().w(getClass(), " ", "onCreate", "Cannot realod getBrandNewsCount");
        }

        // Draws the badge from the stored count at once, before the count request above has
        // answered.
        setUniverseNotificationView();
        assistanceRsaStatus = SharedPreferencesHelper.getInstance(ctx).getAssistanceRsaStatuses();
        // With no universe URL configured, the link, its background image and the badge are all
        // hidden and no listeners are attached. Otherwise a click listener and a gesture-based
        // touch listener both lead to openUnivers.
        if (TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlUnivers())) {
            txtUnivers.setVisibility(View.GONE);
            universBackgroundImg.setVisibility(View.GONE);
            universeNotificationView.setVisibility(View.GONE);
        } else {
            txtUnivers.setOnClickListener(view -> {
                taggingRepository.pushClickEvent("HOME_CONTACT", "CLICK_BUTTON", "OPEN_CONTACT", "");
                openUnivers();
            });
            // The detector's listener returns true from onDown, so the whole gesture is delivered
            // to it; a single tap, or a fling in any direction at any speed, opens the universe
            // screen.
            final GestureDetectorCompat detector = new GestureDetectorCompat(getActivity(), new SlidingLayerBarGestureListener());
            txtUnivers.setOnTouchListener((view, motionEvent) -> detector.onTouchEvent(motionEvent));
        }

        swipeRefreshLayout = (SwipeRefreshLayout) homeView.findViewById(R.id.swipeRefreshLayout);
        // The spinner colour comes from the theme's colorAccent attribute, so it follows the
        // current theme.
        swipeRefreshLayout.setColorSchemeColors(getColorByAttribute(R.attr.colorAccent));

        scrollView = (NestedScrollView) homeView.findViewById(R.id.scrollView);

        levFeatures = (ViewGroup) homeView.findViewById(R.id.homepage_lev_features_layout);
        levCharging = (ViewGroup) homeView.findViewById(R.id.homepage_lev_charging_fragment);
        levPrecond = (ViewGroup) homeView.findViewById(R.id.homepage_lev_precond_fragment);
        separtorSendToNav = homeView.findViewById(R.id.separator_send2nav);
        slidingUpPanelLayout = (SlidingUpPanelLayout) homeView.findViewById(R.id.sliding_layout);

        btnPRDV = (Button) homeView.findViewById(R.id.btn_prdv);
        // The appointment button is set up only when a car is selected and at least one of the
        // three appointment switches is on (native, central or local). Inside, the package
        // switches decide between opening the contact sheet in the sliding panel and a plain
        // dealer click handler.
        if (getSelectedCar() != null && (SharedPreferencesHelper.getInstance(getContext()).isPrdvNative()
                || DealerHelper.isActivatedAndCentralPRDV(getContext()) || DealerHelper.isActivatedAndLocalPRDV(getContext()))) {
            if (Parameters.getInstance(getContext()).isForfaitNative()
                    || Parameters.getInstance(getContext()).isPrdvOnlyYou()
                    || DealerHelper.isActivatedAndCentralForfait(getContext())
                    || DealerHelper.isActivatedAndLocalForfait(getContext())) {
                btnPRDV.setVisibility(View.VISIBLE);
                // With the only-you appointment flag, the label is replaced by the appointment
                // text; otherwise the layout's label stays.
                if (Parameters.getInstance(getContext()).isPrdvOnlyYou()) {
                    btnPRDV.setText(R.string.DealerCard_Appointment);
                }
                btnPRDV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //  add contact dealer fragment to slide menu
                        if (isDS()) {
                            // Under isDS() the sheet is created anew on every tap.
                            // executePendingTransactions attaches it at once, so
                            // getChildFragmentByTag can find it and setDataForHome runs before the
                            // panel expands.
                            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_contact,
                                    ContactSheetFragment.newInstance(-1f, false), ContactSheetFragment.class.getSimpleName()).commit();
                            getChildFragmentManager().executePendingTransactions();
                            ContactSheetFragment contactSheetFragment = (ContactSheetFragment) getChildFragmentByTag(ContactSheetFragment.class.getSimpleName());
                            if (contactSheetFragment != null) {
                                contactSheetFragment.setDataForHome();
                            }
                        }
                        // open menu
                        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                });
                // Outside isDS() the sheet is placed once here, so a tap only needs to expand the
                // panel.
                if (!isDS()) {
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_contact,
                            ContactSheetFragment.newInstance(-1f, false), ContactSheetFragment.class.getSimpleName()).commit();
                }
                // collapse the panel when the content is touched
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // While the panel is open, the first touch on the content collapses it and
                        // returns true to consume that touch. Once the panel is collapsed the
                        // listener returns false, so the scroll view scrolls normally.
                        if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                // Fallback when no package switch is on: DealerHelper builds the click handler for
                // the preferred EnumBusiness.APV dealer, and the button's visibility is not
                // changed here.
                btnPRDV.setOnClickListener(DealerHelper.onClickPRDVNoContext(getContext(), getPreferedDealer(EnumBusiness.APV), false));
            }
        } else {
            // No car or no appointment switch: the button is hidden and gets no listener.
            btnPRDV.setVisibility(View.GONE);
        }


        // Tapping the dimmed area outside the panel collapses it.
        slidingUpPanelLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // The O2C tiles and the send-to-nav container must be looked up before initEvent, which
        // attaches listeners to these fields.
        mContainerO2C = homeView.findViewById(R.id.container_service_o2c);
        mContainerServiceO2C = homeView.findViewById(R.id.o2c_service);
        mContainerInterviewO2C = homeView.findViewById(R.id.o2c_interview);
        mContainerBoutiqueO2C = homeView.findViewById(R.id.o2c_boutique);
        mContainerJobO2C = homeView.findViewById(R.id.o2c_job);
        send2navHomeContainer = homeView.findViewById(R.id.container_send2nav_home);
        mContainerButtom = homeView.findViewById(R.id.container_buttom);

        initEvent();

        return homeView;
    }

    /**
     * Each O2C tile logs its click and opens a web page titled with its string resource, using the
     * URL read from shared preferences at click time. The job tile opens DocumentationActivity and
     * the send-to-nav container opens SendToNavActivity, neither with extras.
     */
    private void initEvent() {
        mContainerServiceO2C.setOnClickListener(view -> {
            taggingRepository.pushClickEvent("HOME_O2C_SERVICES", "CLICK_O2C_BUTTON", "OPEN_O2C_SERVICES", "");
            startWebviewSimpleActivity(getString(R.string.O2C_Homepage_Services), SharedPreferencesHelper.getInstance(getContext()).getO2cServiceURL());
        });
        mContainerInterviewO2C.setOnClickListener(view -> {
            taggingRepository.pushClickEvent("HOME_O2C_MAINTENANCE", "CLICK_O2C_BUTTON", "OPEN_O2C_MAINTENANCE", "");
            startWebviewSimpleActivity(getString(R.string.O2C_Homepage_Maintenance), SharedPreferencesHelper.getInstance(getContext()).getO2cMaintenanceURL());
        });
        mContainerBoutiqueO2C.setOnClickListener(view -> {
            taggingRepository.pushClickEvent("HOME_O2C_BOUTIQUE", "CLICK_O2C_BUTTON", "OPEN_O2C_BOUTIQUE", "");
            startWebviewSimpleActivity(getString(R.string.O2C_Homepage_Shop), SharedPreferencesHelper.getInstance(getContext()).getO2cBoutiqueURL());
        });
        mContainerJobO2C.setOnClickListener(view -> startActivity(new Intent(getContext(), DocumentationActivity.class)) );

        send2navHomeContainer.setOnClickListener(view -> startActivity(new Intent(getContext(), SendToNavActivity.class)));
    }

    /**
     * Start WebviewSimpleActivity.
     *
     * @param title = title of the webview
     * @param url   = url of the webview
     */
    private void startWebviewSimpleActivity(String title, String url) {
        // Passes the title and URL as arg_title and arg_url. The transition override after
        // startActivity slides the new screen in from the bottom while the current one stays in
        // place.
        Intent intent = new Intent(getActivity(), WebviewSimpleActivity.class);
        intent.putExtra("arg_title", title);
        intent.putExtra("arg_url", url);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
    }

    /**
     * Replaces whatever is in container_btn_keep_track with a new keep-track button fragment on
     * each call. The empty tag means no later lookup by tag finds it, so the button is rebuilt
     * rather than refreshed.
     */
    private void refreshBtnKeepTrack() {
        replaceChildFragment(R.id.container_btn_keep_track, FragmentHelperKt.getModuleFragment(Fragments.KeepTrackButtonFragment.INSTANCE, null), "");

    }

    /**
     * Sets up the contact button per brand and builds the universe label; this runs after
     * onCreateView, so btnContact and txtUnivers are already bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // set text reference to brand label and universe link
        super.onActivityCreated(savedInstanceState);

        // Under isDS() the contact button is shown only when the dealer locator is enabled, and a
        // tap opens the dealer card in the sliding panel; otherwise a tap opens ContactActivity.
        if (isDS()) {
            if (SharedPreferencesHelper.getInstance(getContext()).isDealerLocatorEnable()) {
                // Contact
                btnContact.setVisibility(View.VISIBLE);
                btnContact.setText(R.string.UserMenu_Dealer);
                // The dealer card replaces any panel content, and executePendingTransactions
                // attaches it before the panel expands, so the panel opens with the card in place.
                btnContact.setOnClickListener(view -> {
                    // add contact dealer fragment to slide menu
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_contact,
                            new SlidingCardDealerFragment(), SlidingCardDealerFragment.class.getSimpleName()).commit();
                    // open menu
                    getChildFragmentManager().executePendingTransactions();
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                });

            } else {
                btnContact.setVisibility(View.GONE);
            }
        } else {
            btnContact.setOnClickListener(view -> {
                taggingRepository.pushClickEvent("HOME_CONTACT", "CLICK_BUTTON", "OPEN_CONTACT", "");
                startActivity(new Intent(getContext(), ContactActivity.class));
            });
        }

        // Builds the universe label from the upper-cased brand label. For example, a brand label
        // "acme" and a format resource giving "%s world" produce "ACME world", which becomes "ACME
        // WORLD" when allowAllCaps is set. getBrandWord then picks the brand part; outside isDS()
        // that part is set in bold, and under isDS() the text is set with no span.
        String brandLabel = getString(R.string.VehicleSpecs_BrandLabel).toUpperCase();

        String universLabel = getString(R.string.Navigation_Univers, brandLabel);
        if (getResources().getBoolean(R.bool.allowAllCaps)) {
            universLabel = universLabel.toUpperCase();
        }
        String brandWord = UIUtils.getBrandWord(brandLabel, universLabel);

        SpannableString universSpannable = new SpannableString(universLabel);
        if (!isDS()) {
            UIUtils.spanStyleTextView(txtUnivers, universLabel, brandWord, Typeface.BOLD);
        } else {
            txtUnivers.setText(universSpannable);
        }
    }

    /**
     * The badge is visible only when the stored count is non-zero and a universe URL is
     * configured; its text is set either way. For example, a count of 3 shows "3", while a count
     * of 0 hides the badge and leaves "0" as its text.
     */
    private void setUniverseNotificationView() {
        int count = getApplication().getLastCountUniverseNotificationSeen(getUserEmail());

        if (count != 0 && !TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlUnivers())) {
            universeNotificationView.setVisibility(View.VISIBLE);
        } else {
            universeNotificationView.setVisibility(View.GONE);
        }
        universeNotificationView.setText(String.valueOf(count));
    }

    /**
     * Only CONTRACT_VALIDATION_INTENT with RESULT_OK opens the club panel; a cancelled validation
     * or any other request code does nothing beyond super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //check if contract is signed
        if (CONTRACT_VALIDATION_INTENT == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // new contract validated -> OK to launch the club
                openDSClubSlideMenu();
            }
        }
    }

    /**
     * Refresh the club services card
     */
    private void refreshServicesCard() {
        // A null container means the view is not created yet, so the call does nothing. Outside
        // isDS() the services container is hidden. Under isDS() the only-you card is added the
        // first time and refreshed on later calls.
        if (containerServices != null) {

            if (!isDS()) {
                containerServices.setVisibility(View.GONE);
            } else {

                CardOnlyYouFragment cardOnlyYouFragment = (CardOnlyYouFragment) getChildFragmentByTag(TAG_FRAGMENT_ONLY_YOU_CARD);
                if (cardOnlyYouFragment != null) {
                    cardOnlyYouFragment.refreshData();
                } else {
                    addChildFragment(R.id.services_fragment, new CardOnlyYouFragment(), TAG_FRAGMENT_ONLY_YOU_CARD);
                }
            }
        }
    }

    /**
     * The reminder card is kept for cars not eligible to O2C and removed for O2C-eligible cars; an
     * existing card is refreshed rather than added again.
     */
    private void refreshReminderFragment() {
        if (!MymUserCarBOEligibility.isO2CEligible(selectedCar)) {
            ReminderFragment reminderFragment = (ReminderFragment) getChildFragmentByTag(TAG_FRAGMENT_REMINDER);
            if (reminderFragment != null) {
                reminderFragment.refreshData();
            } else {
                addChildFragment(R.id.reminder_fragment, ReminderFragment.newInstance(ReminderFragment.HOME_REMINDER), TAG_FRAGMENT_REMINDER);
            }
        } else {
            removeChildFragment(TAG_FRAGMENT_REMINDER);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so selected-car changes are handled only
        // while the fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverSelectedCarChanged, new IntentFilter("CHANGE_SELECTED_CAR"));
        // dynamically refresh all registered fragments
        if ((StepsManager.getInstance(getContext()).isNeedRefresh() || ((MainTabActivity) getParentActivity()).needRefresh()) && getSelectedCar() != null && !getSelectedCar().isOrder()) {
            swipeRefreshLayout.setRefreshing(true);
            onSwipeRefresh();
            StepsManager.getInstance(getContext()).setNeedRefresh(false);
            ((MainTabActivity) getParentActivity()).resetRefresh();
        } else {
            // Normal path: the dashboard is rebuilt first so the child cards exist, then their
            // data is refreshed. refreshData(true) requests reloads, forced only if
            // forceReloadBySwipe is still set.
            refreshDashboard();
            refreshData(true);
        }
    }

    /**
     * Both observers read their event with getContentIfNotHandled and skip null contents.
     */
    private void initObservers() {
        // LEV vehicle updates. In demo mode with a VIN, the vehicle is saved on an IO thread
        // through ioThread, whose Kotlin lambda must return Unit.INSTANCE. For every non-null
        // content, the vehicle is handed to RemoteServiceManager and pushed to the LEV dashboard,
        // feature tiles and banner through updateLevVehicle.
        mainTabSharedViewModel.getValue().lRRVehicleInformationMYM.observe(getViewLifecycleOwner(), event -> {
            LRRVehicleInformationMYM lrrVehicleInformationMym = event.getContentIfNotHandled();
            if (lrrVehicleInformationMym != null) {
                if (SharedPreferencesHelper.getInstance(getContext()).isLevDemoEnabled() && lrrVehicleInformationMym.getVin() != null) {
                    AppExecutorKt.ioThread(() -> {
                        DemoManager.getInstance(getContext()).saveLevVehicleInformation(lrrVehicleInformationMym.toMMX());
                        return Unit.INSTANCE;
                    });
                }

                RemoteServiceManager.getInstance(getContext()).setVehicleInfo(lrrVehicleInformationMym.toMMX());
                updateLevVehicle(lrrVehicleInformationMym.toMMX());
            }
        });


        // Car sync results from refreshCar, which onSwipeRefresh starts. Either sync failure calls
        // stopRefreshingWhenDone and shows the common error. Contract success clears the car's
        // cached data, requests the REMOTELEV steps (the callbacks do nothing here), then rebuilds
        // the dashboard and data. Other states are ignored.
        homeFragmentViewModel.getCarRefreshState().observe(getViewLifecycleOwner(), event -> {
            CarSyncState carState = event.getContentIfNotHandled();

            if (carState != null) {
                // an error occurred during the refresh -> show alert and hide loading
                if (carState == CarSyncState.CAR_USER_DATA_SYNC_FAIL ||
                        carState == CarSyncState.CAR_CONTRACT_SYNC_FAIL) {

                    stopRefreshingWhenDone();
                    showCommonError();

                } else if (carState == CarSyncState.CAR_CONTRACT_SYNC_SUCCESS) {
                    //Remove in cache userContract changed for selectedVIN.
                    stopRefreshingWhenDone();
                    // Request Steps for the current Car
                    if (getSelectedCar() != null) {
                        BOUserService.getInstance(getContext()).resetCacheForCar(getContext(), getSelectedCar().getVin());
                        StepsManager.getInstance(getContext()).updateSteps("REMOTELEV", getSelectedCar(),
                                false, new UVSCallback<Steps>() {
                                    @Override
                                    public void onSuccess(Steps steps) {
                                    }

                                    @Override
                                    public void onFailure(UVSError error) {
                                    }
                                });
                    }
                    refreshDashboard();
                    refreshData(true);

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // getSelectedCar() and its VIN are checked for null here, as in refreshData.
        UserCarMergeBO resumedCar = getSelectedCar();
        // The connected indicator is on only when the car protocol is connected and its VIN
        // matches the resumed car's VIN, ignoring case. The null checks come first, so a missing
        // car or VIN yields false.
        toggleConnectedStatus(getApplication().isCarProtocolConnected() && resumedCar != null && resumedCar.getVin() != null && resumedCar.getVin().equalsIgnoreCase(getApplication().getVinConnected()));
        // Cleared on every resume, so a forced reload from an earlier swipe does not carry into
        // later refreshes.
        forceReloadBySwipe = false;
        setUniverseNotificationView();
        // Re-enables pull-to-refresh and stops any spinner still running.
        toggleSwipeRefreshLayoutFunction(true);
        checkAssistanceStatus();
        // Uses the cached selectedCar. A REMOTELEV contract with status 103 marks the steps as
        // needing a refresh, so the next onStart takes the forced path; a flag that is already set
        // is left alone.
        if (selectedCar != null && selectedCar.getVin() != null) {
            UserContractBO userContract = UserProfileService.getInstance().getUserContract(getUserEmail(), selectedCar.getVin(),
                    "REMOTELEV");
            boolean isNeedRefresh = StepsManager.getInstance(getContext()).isNeedRefresh();
            if (userContract != null && userContract.getStatus() == 103 && !isNeedRefresh) {
                StepsManager.getInstance(getContext()).setNeedRefresh(true);
            }
        }

        manageBannerVisibility();
    }

    @Override
    public void onPause() {
        // Clearing the force flag here and in onResume means only a swipe made while the screen is
        // visible forces reloads.
        forceReloadBySwipe = false;

        // close the panel when you leave the fragment / screen
        if (slidingUpPanelLayout != null) {
            // An open panel is collapsed on leaving, so the screen comes back with it closed;
            // super.onPause runs after.
            if ((slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
        super.onPause();
    }

    /**
     * Unregistering before super pairs with the registration in onStart, so the receiver never
     * outlives the started state.
     */
    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverSelectedCarChanged);
        super.onStop();
    }

    /**
     * Reacts to CHANGE_SELECTED_CAR broadcasts; a broadcast is ignored when the fragment is no
     * longer attached.
     */
    BroadcastReceiver receiverSelectedCarChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) {
                return;
            }

            // refreshDashboard and refreshData run first, so selectedCar already holds the new car
            // when the LEV check below compares VINs.
            refreshDashboard();
            refreshData(true);
            LRRVehicleInformation oldLevCar = RemoteServiceManager.getInstance(getContext()).getVehicleInfo();
            // If the cached LEV vehicle belongs to another VIN, it is cleared and the LEV
            // dashboard is updated with null, so the previous car's data is not shown. A vehicle
            // with no VIN is kept.
            if (selectedCar != null && oldLevCar != null && oldLevCar.getVin() != null && !oldLevCar.getVin().equals(selectedCar.getVin())) {
                RemoteServiceManager.getInstance(getContext()).setVehicleInfo(null);
                updateLevVehicle(null);
            }

            manageLevFeaturesVisibility();
            // check if the new vehicle has keep track
            checkAssistanceStatus();

        }
    };

    /**
     * Reloads data for the cards that refreshDashboard put in place. The parameter tells
     * reloadAndGetCarInfo and refreshAlerts whether to request new data, and forceReloadBySwipe
     * tells them whether to force it.
     */
    private void refreshData(boolean refreshData) {
        selectedCar = getSelectedCar();
        // Only connected or mocked LEV cars reload car info and alerts; other cars with a car
        // selected refresh the B9E card and their dashboard card.
        if (selectedCar != null && selectedCar.getVin() != null && CarUtility.isConnectedCarOrLevMock(getContext(), selectedCar)) {
            // Set before the reload request; the GetCarInfo success or error event clears it and
            // lets the spinner stop.
            isRefreshingDashboard = true;
            // The info returned here is drawn at once; a later GetCarInfo success event for this
            // VIN redraws the dashboard with the event's info.
            CarInfoBO carInfoBO = reloadAndGetCarInfo(selectedCar.getVin(), refreshData, forceReloadBySwipe);
            manageBannerVisibility();
            refreshDashboardCarProtocolFragment(carInfoBO);
            refreshAlerts(refreshData, forceReloadBySwipe);
            refreshLastMileGuidanceFragment();
            refreshTrackerFragment();
            refreshB9E();
        } else if (selectedCar != null) {
            // not eligible to protocol
            refreshB9E();
            // Order cars and cars without a VIN skip the no-protocol card refresh.
            if (selectedCar.getVin() != null && !selectedCar.isOrder()) {
                refreshCarNoProtocolFragment();
            }
        } else {
            // No car: the last-mile, tracker and B9E cards are removed, along with the order
            // dashboard if present.
            onLastMileGuidanceCardExpired();
            removeChildFragment(TAG_FRAGMENT_TRACKER);
            removeChildFragment(TAG_FRAGMENT_B9E);

            if (getChildFragmentByTag(TAG_FRAGMENT_DASHBOARD_ORDER) != null) {
                removeChildFragment(TAG_FRAGMENT_DASHBOARD_ORDER);
            }
        }
        // The connection indicator is updated only when a VIN exists; without one it keeps its
        // state.
        if (selectedCar != null && selectedCar.getVin() != null) {
            boolean isConnected = getApplication().isCarProtocolConnected() && selectedCar.getVin().equalsIgnoreCase(getApplication().getVinConnected());
            toggleConnectedStatus(isConnected);
        }

        // The calls from here on run whichever branch was taken above, including when no car is
        // selected.
        refreshDashboardCarO2C();

        // refresh the find my car
        refreshFindMyCarFragment();

        // To Refresh card for the club Only_You
        refreshServicesCard();
        //check if refresh something concerning o2c or is removed on reminder
        refreshReminderFragment();

        // prdv refresh
        refreshPRDV();

        // contact mail
        ContactSheetFragment contactSheetFragment = (ContactSheetFragment) getChildFragmentByTag(ContactSheetFragment.class.getSimpleName());
        if (contactSheetFragment != null) {
            contactSheetFragment.setDataForHome();
        }
        // advisor vn
        refreshAdvisorVN();

        // A non-empty keep-track id stored for this VIN means an assistance is being followed. Its
        // status is fetched, and a status whose action type is "none" removes the id.
        if (selectedCar != null && selectedCar.getVin() != null && !SharedPreferencesHelper.getInstance(ctx).getIdForKeepTrack(selectedCar.getVin()).equalsIgnoreCase("")) {
            callGetInfoForAssistance(selectedCar.getVin(), SharedPreferencesHelper.getInstance(ctx).getIdForKeepTrack(selectedCar.getVin()));
        }

        // The keep-track button is rebuilt right away, without waiting for the assistance status
        // above.
        refreshBtnKeepTrack();
        TripsProvider.refreshProvider(getContext());
        checkMultiProtocolUpgraded();

    }

    /**
     * Public so the car connection events can drive it. The label is the first child of
     * layoutConnected. Any running pulse is cancelled before a new one starts, so two animators
     * never drive the same alpha.
     */
    public void toggleConnectedStatus(boolean isConnected) {
        TextView connected = (TextView) layoutConnected.getChildAt(0);
        // When connected, clearing the car's shown-destination flag keeps manageBannerVisibility
        // from offering the saved send-to-nav destination.
        if (isConnected) {
            // remove the data to display optional destination
            SharedPreferencesHelper.getInstance(getContext()).setShownDestination(selectedCar, false);
            layoutConnected.setVisibility(View.VISIBLE);
            if (animationConnected != null) {
                animationConnected.cancel();
            }
            // Alpha goes from 0 to 1 in 1000 ms with ease-in-out, then reverses back to 0,
            // repeating until cancelled.
            animationConnected = ObjectAnimator.ofFloat(connected, View.ALPHA, 0.0f, 1.0f);
            animationConnected.setDuration(ANIMATION_CONNECTED_DURATION);
            animationConnected.setInterpolator(new AccelerateDecelerateInterpolator());
            animationConnected.setRepeatCount(ObjectAnimator.INFINITE);
            animationConnected.setRepeatMode(ObjectAnimator.REVERSE);
            animationConnected.start();
        } else {
            // Disconnection hides the layout and cancels the pulse; the label keeps whatever alpha
            // it had at cancellation, which cannot be seen while the layout is gone.
            layoutConnected.setVisibility(View.GONE);
            if (animationConnected != null) {
                animationConnected.cancel();
            }
        }
    }

    /**
     * For a non-empty VIN with a stored multiprotocol record that carries a date, pushes that date
     * to updateCeaMultiprotocol; no record or no date does nothing.
     */
    private void checkMultiProtocolUpgraded() {
        if (selectedCar != null && selectedCar.getVin() != null && !selectedCar.getVin().isEmpty()) {
            MultiprotocolCeaBO multiprotocolCeaBO = BOUserService.getInstance(getContext()).getMultiprotocolCeaByVin(selectedCar.getVin());
            if (multiprotocolCeaBO != null && multiprotocolCeaBO.getDateMmx() != null) {
                BOUserService.getInstance(getContext()).updateCeaMultiprotocol(selectedCar.getVin(), multiprotocolCeaBO.getDateMmx());
            }
        }
    }

    /**
     * Trip event received from SMEG
     */
    public void onEventMainThread(CarProtocolNewTripEvent event) {
        // A new trip triggers the full data refresh.
        refreshData(true);
    }

    /*
        Send car data success -> refresh the dashboard with the last car info
     */
    public void onEventMainThread(BOSendCarDataSuccessEvent event) {
        // Redraws the dashboard from the last stored info for the event's VIN; that VIN is not
        // compared with the selected car's.
        selectedCar = getSelectedCar();
        CarInfoBO carInfo = getLastCarInfo(event.getVin());
        refreshDashboardCarProtocolFragment(carInfo);
    }

    /**
     * With all three flags false the spinner turns off; with any flag true it turns on if it is
     * not already spinning. For example, finished alerts with car info still pending keep the
     * spinner running.
     */
    private void stopRefreshingWhenDone() {
        if (!(isRefreshingBTAContracts || isRefreshingDashboard || isRefreshingAlerts)) {
            swipeRefreshLayout.setRefreshing(false);
        } else if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Chooses which dashboard fills container_dashboard for the selected car, checking order and
     * O2C, then remote LEV, non-connected, connected and no own VIN, with a separate demo branch;
     * no car gets the no-car dashboard.
     */
    private void refreshDashboard() {
        // check eligible to LEV features and to BTA
        selectedCar = getSelectedCar();
        if (isSendToNavEligibility()) {
            send2navHomeContainer.setVisibility(View.VISIBLE);
        } else {
            send2navHomeContainer.setVisibility(View.GONE);
        }
        // The feature tiles, separator and padding are reset to the no-LEV-features layout on
        // every call, and manageLevFeaturesVisibility switches them later when the features apply.
        // The 30 is a top padding in pixels.
        levFeatures.setVisibility(View.GONE);
        send2navHomeContainer.setPadding(0, 30, 0, 0);
        separtorSendToNav.setVisibility(View.VISIBLE);

        if (hasCars() && selectedCar != null) {
            manageBannerVisibility();
            SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
            // The demo flag is cleared for the new selection and set again only in the demo branch
            // below, so it reflects the car chosen now.
            sharedPreferencesHelper.setLevDemoEnabled(false);
            // False when the VIN equals the order id; the branches below treat such a car as
            // having no VIN of its own.
            boolean isVIN = !selectedCar.getVin().equals(selectedCar.getOrderId());

            // An order car gets the order dashboard, added once, and loses both protocol
            // dashboards. Executing pending transactions makes the changes visible to the tag
            // lookups that follow. This is not an else-if, so an order car also goes through the
            // checks below.
            if (MMXCarHelper.isCarInOrder(selectedCar)) {
                toggleSwipeRefreshLayoutFunction(true);
                if (getChildFragmentByTag(TAG_FRAGMENT_DASHBOARD_ORDER) == null) {
                    addChildFragment(R.id.container_dashboard, FragmentHelperKt.getModuleFragment(Fragments.DashboardCarOrderFragment.INSTANCE, null), TAG_FRAGMENT_DASHBOARD_ORDER);
                }
                removeChildFragment(TAG_FRAGMENT_DASHBOARD_PROTOCOL);
                removeChildFragment(TAG_FRAGMENT_DASHBOARD_NO_PROTOCOL);
                doFragmentExecutePendingTransactions();
            }
            // An existing O2C dashboard is restarted by calling its onStart directly instead of
            // being added a second time.
            if (MymUserCarBOEligibility.isO2CEligible(selectedCar)) {
                toggleSwipeRefreshLayoutFunction(true);

                // replace by new fragment
                DashboardCarO2CFragment dashboardCarO2CFragment = (DashboardCarO2CFragment) getChildFragmentByTag(TAG_FRAGMENT_DASHBOARD_CAR_O2C);
                if (dashboardCarO2CFragment != null) {
                    dashboardCarO2CFragment.onStart();
                } else {
                    addChildFragment(R.id.container_dashboard, DashboardCarO2CFragment.newInstance(), TAG_FRAGMENT_DASHBOARD_CAR_O2C);
                }
                doFragmentExecutePendingTransactions();

            } else if ((!sharedPreferencesHelper.isLevDemoEnabled() && !MymUserCarBOEligibility.isRemoteLevDemoEligible(selectedCar))) {
                // Non-demo path. A remote LEV eligible car with its own VIN gets the LEV
                // dashboard, a non-connected one the no-protocol dashboard, and a connected one
                // the protocol dashboard (added once). A car without its own VIN loses the
                // protocol and O2C dashboards.
                if (isVIN && MymUserCarBOEligibility.isRemoteLevEligible(selectedCar)) {
                    // Only obtains the manager instance with ctx before initRemoteLevDashboard
                    // uses it; the returned value is not kept.
                    RemoteServiceManager.getInstance(ctx);
                    initRemoteLevDashboard();

                } else if (!MymUserCarBOEligibility.isConnectedCar(selectedCar) && isVIN) {//  Other vehicles
                    DashboardCarNoProtocolFragment dashboardCarNoProtocolFragment = new DashboardCarNoProtocolFragment();
                    addChildFragment(R.id.container_dashboard, dashboardCarNoProtocolFragment, TAG_FRAGMENT_DASHBOARD_NO_PROTOCOL);
                    toggleSwipeRefreshLayoutFunction(true);
                    doFragmentExecutePendingTransactions();

                } else if (isVIN) {
                    toggleSwipeRefreshLayoutFunction(true);
                    DashboardCarProtocolFragment dashboardFragment = (DashboardCarProtocolFragment) getChildFragmentByTag(TAG_FRAGMENT_DASHBOARD_PROTOCOL);
                    if (dashboardFragment == null) {
                        addChildFragment(R.id.container_dashboard, new DashboardCarProtocolFragment(), TAG_FRAGMENT_DASHBOARD_PROTOCOL);
                    }

                    doFragmentExecutePendingTransactions();
                } else {
                    removeChildFragment(TAG_FRAGMENT_DASHBOARD_PROTOCOL);
                    removeChildFragment(TAG_FRAGMENT_DASHBOARD_CAR_O2C);
                }

            } else {
                // Demo branch: a toast announces the demo, the demo flag is set, and the LEV
                // dashboard is built as for a real remote LEV car.
                UIUtils.showToast(getContext(), "Car eligible to the demo version of remote lev.", Toast.LENGTH_LONG);
                sharedPreferencesHelper.setLevDemoEnabled(true);
                RemoteServiceManager.getInstance(ctx);
                initRemoteLevDashboard();
            }

        } else {
            // no car
            toggleSwipeRefreshLayoutFunction(true);
            // Reached when hasCars() is false or no car is selected.
            addChildFragment(R.id.container_dashboard, FragmentHelperKt.getModuleFragment(Fragments.DashboardNoCarFragment.INSTANCE, null), TAG_FRAGMENT_DASHBOARD_NO_CAR);
            doFragmentExecutePendingTransactions();
        }
    }

    /**
     * executePendingTransactions throws, for example, when transactions are already being
     * executed; the error is logged and the refresh goes on with the transactions still pending.
     */
    private void doFragmentExecutePendingTransactions() {
        try {
            getChildFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "doFragmentExecutePendingTransactions", "Could not execute pending transactions", e);
        }
    }


    /**
     * Needs a non-null selectedCar; both callers are refreshDashboard branches where it is set.
     * The method reuses the LEV dashboard found by tag or creates one, attaches it, wires the
     * feature tiles, logs the REMOTELEV contract and pushes the current vehicle info.
     */
    private void initRemoteLevDashboard() {
        LEVDashboardFragment levDashboardFragment = (LEVDashboardFragment) getChildFragmentByTag(TAG_FRAGMENT_DASHBOARD_LEV);

        if (levDashboardFragment == null) {
            levDashboardFragment = new LEVDashboardFragment();
        }

        addChildFragment(R.id.container_dashboard, levDashboardFragment, TAG_FRAGMENT_DASHBOARD_LEV);
        toggleSwipeRefreshLayoutFunction(true);
        doFragmentExecutePendingTransactions();

        initLevFeaturesSection();
        UserContractBO userContractBO = UserProfileService.getInstance().getUserContract(getUserEmail(), selectedCar.getVin(), "REMOTELEV");
        if (null != userContractBO) {
            Logger.get().i(getClass(), " ", "HomeFragment.initRemoteLevDashboard", "RemoteLev - Contract Status : " + userContractBO.getStatus());
            Logger.get().i(getClass(), " ", "HomeFragment.initRemoteLevDashboard", "RemoteLev - Association ID : " + userContractBO.getAssociationID());
            Logger.get().i(getClass(), " ", "HomeFragment.initRemoteLevDashboard", "RemoteLev - Contract Start Date : " + userContractBO.getContractStartDate());
            Logger.get().i(getClass(), " ", "HomeFragment.initRemoteLevDashboard", "RemoteLev - Contract End Date : " + userContractBO.getContractEndDate());
        }

        // check is still car eligible
        if (!SharedPreferencesHelper.getInstance(getContext()).isLevDemoEnabled() &&
                !MymUserCarBOEligibility.hasEligibility(selectedCar, "remotelev")) {
            // Outside demo mode, a car without remotelev eligibility has its vehicle info cleared,
            // so updateLevVehicle below receives null and the feature tiles are hidden.
            RemoteServiceManager.getInstance(getContext()).setVehicleInfo(null);
        }
        manageBannerVisibility();
        updateLevVehicle(RemoteServiceManager.getInstance(getContext()).getVehicleInfo());
    }


    /**
     * The listeners read selectedCar when tapped, so each tile opens its screen for the car
     * selected at that moment; both screens get the VIN under EXTRA_VIN.
     */
    private void initLevFeaturesSection() {
        levCharging.setOnClickListener(v -> {
            taggingRepository.pushClickEvent("REMOTELEV", "CLICK_CHARGE_BUTTON", "OPEN_CHARGE", "");
            Intent intentCharging = new Intent(getContext(), ChargingActivity.class);
            intentCharging.putExtra(EXTRA_VIN, selectedCar.getVin());
            ctx.startActivity(intentCharging);
        });

        levPrecond.setOnClickListener(v -> {
            taggingRepository.pushClickEvent("REMOTELEV", "CLICK_CLIM_BUTTON", "OPEN_CLIM", "");
            Intent intentCharging = new Intent(getContext(), PrecondActivity.class);
            intentCharging.putExtra(EXTRA_VIN, selectedCar.getVin());
            ctx.startActivity(intentCharging);
        });
    }

    /**
     * The charging and preconditioning tiles show only when LEV vehicle info exists and either
     * demo mode is on with a VIN, or remote LEV is enabled, the REMOTELEV contract status is 2 and
     * StepsManager holds steps with nothing left to do. For example, a status-2 contract with one
     * to-do step keeps them hidden. Showing drops the separator and the 30-pixel top padding;
     * hiding restores both.
     */
    private void manageLevFeaturesVisibility() {
        boolean showFeatures = false;
        if (null != selectedCar) {
            UserContractBO userBTContractBO = UserProfileService.getInstance().getUserContract(getUserEmail(), selectedCar.getVin(), "REMOTELEV");

            SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
            Steps mSteps = StepsManager.getInstance(getContext()).getSteps(selectedCar.getVin());
            LRRVehicleInformation levCar = RemoteServiceManager.getInstance(getContext()).getVehicleInfo();
            if (levCar != null && (
                    (sharedPreferencesHelper.isLevDemoEnabled() && levCar.getVin() != null) ||
                            (sharedPreferencesHelper.isRemoteLevEnabled() && userBTContractBO != null && userBTContractBO.getStatus() == 2 && mSteps != null && mSteps.getToDoSteps().isEmpty()))) {
                Logger.get().d(getClass(), " ", "manageLevFeaturesVisibility", "show lev features");
                levFeatures.setVisibility(View.VISIBLE);
                separtorSendToNav.setVisibility(View.GONE);
                send2navHomeContainer.setPadding(0, 0, 0, 0);
                showFeatures = true;
            } else {
                Logger.get().d(getClass(), " ", "manageLevFeaturesVisibility", "hide lev features");
                levFeatures.setVisibility(View.GONE);
                separtorSendToNav.setVisibility(View.VISIBLE);
                send2navHomeContainer.setPadding(0, 30, 0, 0);
            }
        } else {
            Logger.get().d(getClass(), " ", "manageLevFeaturesVisibility", "selectedCar is null ==> hide lev features");
            levFeatures.setVisibility(View.GONE);
            separtorSendToNav.setVisibility(View.VISIBLE);
            send2navHomeContainer.setPadding(0, 30, 0, 0);
        }

        // The charging and preconditioning child cards follow the same decision.
        updateUiChargingSection(showFeatures);
        updateUiPrecondSection(showFeatures);
    }

    /**
     * Every enable stops a running spinner, so calling it during a reload hides the spinner until
     * stopRefreshingWhenDone or a new swipe shows it again. Disabling also detaches the refresh
     * listener.
     */
    private void toggleSwipeRefreshLayoutFunction(boolean enable) {
        if (enable) {
            swipeRefreshLayout.setEnabled(true);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onSwipeRefresh();
                }
            });
        } else {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    /**
     * Starts a forced reload of everything: service caches, the brand news count, facade and BTA
     * location data, the car sync in the view model, and the activity settings. The car sync
     * result comes back through the carRefreshState observer, which rebuilds the dashboard and
     * data.
     */
    private void onSwipeRefresh() {
        BOUserService.getInstance(getContext()).setForceReload(true);
        try {
            BOUserService.getInstance(getContext()).getBrandNewsCount(getApplication().getLastTimeStampUniverseNotificationSeen(getUserEmail()));
        } catch (NoConnectivityException e) {
            Logger.get().w(getClass(), " ", "onCreate", "Cannot realod getBrandNewsCount");
        }

        // Read by the next refreshData to force the car info and alert reloads.
        forceReloadBySwipe = true;
        pimsFacadeDataSource.setForceReload(true);
        getApplication().getBtaLocationService().setForceReload(true);
        homeFragmentViewModel.refreshCar(false);
        // refresh the settings
        ((MainTabActivity) getActivity()).refreshSettings();

        // The pending flags start again from false; refreshData and refreshAlerts set them as they
        // request reloads.
        isRefreshingBTAContracts = false;
        isRefreshingAlerts = false;
        isRefreshingDashboard = false;
    }

    /**
     * Applies only to connected cars or LEV mocks. Whichever of the protocol and LEV dashboards is
     * attached is redrawn, the LEV one without the given car info.
     */
    private void refreshDashboardCarProtocolFragment(CarInfoBO carInfoBO) {
        if (CarUtility.isConnectedCarOrLevMock(getContext(), selectedCar)) {
            DashboardCarProtocolFragment dashboardCarProtocolFragment = (DashboardCarProtocolFragment) getChildFragmentByTag(TAG_FRAGMENT_DASHBOARD_PROTOCOL);
            if (dashboardCarProtocolFragment != null) {
                dashboardCarProtocolFragment.refreshData(selectedCar, carInfoBO);
            }

            LEVDashboardFragment levDashboardFragment = (LEVDashboardFragment) getChildFragmentByTag(TAG_FRAGMENT_DASHBOARD_LEV);
            if (levDashboardFragment != null) {
                levDashboardFragment.refreshData(selectedCar, false, false);
            }
        }
    }

    /**
     * Skipped when detached. Find-my-car is removed while the order dashboard is present, added
     * when enabled in preferences, and otherwise left as it is.
     */
    private void refreshFindMyCarFragment() {
        if (isAdded()) {
            if ((selectedCar != null) && (getChildFragmentByTag(TAG_FRAGMENT_DASHBOARD_ORDER) != null)) {
                removeChildFragment(TAG_FRAGMENT_FIND_MY_CAR);
            } else if (SharedPreferencesHelper.getInstance(getActivity()).isFindMyCarEnable()) {
                addChildFragment(R.id.container_findmycar, FragmentHelperKt.getModuleFragment(Fragments.FindMyCarFragment.INSTANCE, null), TAG_FRAGMENT_FIND_MY_CAR);
            }
        }
    }

    /**
     * Applies only to non-connected cars, and only if the no-protocol dashboard is already
     * attached.
     */
    private void refreshCarNoProtocolFragment() {
        // non connected car case
        if (!MymUserCarBOEligibility.isConnectedCar(selectedCar)) {
            DashboardCarNoProtocolFragment dashboardCarNoProtocolFragment = (DashboardCarNoProtocolFragment) getChildFragmentByTag(TAG_FRAGMENT_DASHBOARD_NO_PROTOCOL);
            if (dashboardCarNoProtocolFragment != null) {
                dashboardCarNoProtocolFragment.refreshData(selectedCar);
            }
        }
    }

    /**
     * O2C cars show the O2C section, with each tile following its own preference switch, and hide
     * the bottom container; other cars show the bottom container instead.
     */
    private void refreshDashboardCarO2C() {
        if (MymUserCarBOEligibility.isO2CEligible(selectedCar)) {
            mContainerO2C.setVisibility(View.VISIBLE);
            SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
            mContainerServiceO2C.setVisibility(sharedPreferencesHelper.isO2cServiceEnable() ? View.VISIBLE : View.GONE);
            mContainerInterviewO2C.setVisibility(sharedPreferencesHelper.isO2cMaintenanceEnable() ? View.VISIBLE : View.GONE);
            mContainerBoutiqueO2C.setVisibility(sharedPreferencesHelper.isO2cBoutiqueEnable() ? View.VISIBLE : View.GONE);
            mContainerButtom.setVisibility(View.GONE);
        } else {
            mContainerO2C.setVisibility(View.GONE);
            mContainerButtom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both the car's eligibility and the send-to-nav preference are required.
     */
    private boolean isSendToNavEligibility() {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
        return MymUserCarBOEligibility.isSendToNavEligibility(selectedCar)  && sharedPreferencesHelper.isSendToNavEnable();
    }

    /**
     * A reload is requested only for BTA cars when isRefreshData is true; the alerts held now are
     * drawn either way. Any exception goes to handleUnkwonCarProtocol. The alerts success event
     * calls this with false, false, so redrawing never requests another reload.
     */
    private void refreshAlerts(boolean isRefreshData, boolean isForceReload) {
        try {
            if (isCarUsingBTA(selectedCar) && isRefreshData) {
                isRefreshingAlerts = true;

                pimsFacadeDataSource.setForceReload(isForceReload);
                pimsFacadeDataSource.reloadAlerts(selectedCar.getVin());
            }

            List<AlertBO> alerts = pimsFacadeDataSource.getCurrentAlerts(selectedCar.getVin());
            refreshAlerts(selectedCar, alerts);
        } catch (Exception exception) {
            handleUnkwonCarProtocol(selectedCar);
        }
    }

    /**
     * Clears only the BTA contract flag and does not call stopRefreshingWhenDone, so the spinner
     * stays until another event stops it.
     */
    public void onEventMainThread(UserContractBTASuccessEvent event) {
        isRefreshingBTAContracts = false;
    }

    /**
     * A contract error drops all pending flags and stops the spinner directly.
     */
    public void onEventMainThread(UserContractBTAErrorEvent event) {
        isRefreshingBTAContracts = false;
        isRefreshingAlerts = false;
        isRefreshingDashboard = false;

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Alerts are redrawn only for the selected car's VIN, compared ignoring case; the flag is
     * cleared and the spinner checked for any VIN.
     */
    public void onEventMainThread(CarProtocolStrategyGetAlertsSuccessEvent event) {

        if ((event != null) && (selectedCar != null) && (selectedCar.getVin().equalsIgnoreCase(event.getVin()))) {
            refreshAlerts(false, false);
        }

        isRefreshingAlerts = false;
        stopRefreshingWhenDone();
    }

    /**
     * Non-empty playlists are cached under the car video key, and the protocol dashboard is
     * redrawn from the last stored info for the selected car; an empty list changes nothing.
     */
    public void onEvent(BOGetCarVideosSuccessEvent event) {
        Logger.get().d(getClass(), "", "onEvent", "Now event BOGetCarVideosSuccess, nb videos = " + event.getPlaylistBOs().size());

        if (!event.getPlaylistBOs().isEmpty()) {
            InMemoryCacheAPI.Companion.getInstance().add(VideoUtillsKt.getValueForCarVideo()[1], event.getPlaylistBOs());
            if (event.getPlaylistBOs() != null && event.getPlaylistBOs().size() > 0) {
                CarInfoBO carInfoBO = getLastCarInfo(selectedCar.getVin());
                refreshDashboardCarProtocolFragment(carInfoBO);
            }
        }
    }

    public void onEventMainThread(CarProtocolStrategyGetAlertsErrorEvent event) {
        isRefreshingAlerts = false;
        stopRefreshingWhenDone();
    }

    /**
     * Only the selected car's info is drawn, but the pending flag clears for any VIN.
     */
    public void onEventMainThread(CarProtocolStrategyGetCarInfoSuccessEvent event) {

        if ((event != null) && (selectedCar != null) && (selectedCar.getVin().equalsIgnoreCase(event.getVin()))) {
            refreshDashboardCarProtocolFragment(event.getCarInfoBO());
        }

        isRefreshingDashboard = false;
        stopRefreshingWhenDone();
    }

    public void onEventMainThread(CarProtocolStrategyGetCarInfoErrorEvent event) {
        if ((event != null) && (selectedCar != null) && (selectedCar.getVin().equalsIgnoreCase(event.getVin()))) {
            // Error code -1 redraws from the last stored info; other codes go to
            // BTACodeSecureUtils for its secure-code check.
            if (-1 == event.getErrorCode()) {
                // force refresh
                CarInfoBO carInfoBO = getLastCarInfo(selectedCar.getVin());
                refreshDashboardCarProtocolFragment(carInfoBO);
            } else {
                BTACodeSecureUtils.checkHasBTACodeSecureError(getContext(), selectedCar.getVin(), event);
            }
        }

        isRefreshingDashboard = false;
        stopRefreshingWhenDone();
    }

    /**
     * Non-connected cars also redraw the no-protocol card; the spinner is stopped for every car.
     */
    public void onEventMainThread(BOGetVehicleMaintenanceInfoSuccessEvent event) {
        if (!MymUserCarBOEligibility.isConnectedCar(selectedCar)) {
            swipeRefreshLayout.setRefreshing(false);
            refreshCarNoProtocolFragment();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * On error, only non-connected cars stop the spinner.
     */
    public void onEventMainThread(BOGetVehicleMaintenanceInfoErrorEvent event) {
        if (!MymUserCarBOEligibility.isConnectedCar(selectedCar)) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A steps update rebuilds the dashboard choice; it does not start a data refresh.
     */
    public void onEventMainThread(OnStepsUpdatedEvent event) {
        refreshDashboard();
    }

    public void onEventMainThread(BoGetLevVehicleSuccessEvent event) {

        // The save runs off the main thread; refreshDashboard is then posted to the main thread so
        // it sees the stored vehicle. The executor is shut down once the task is submitted.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Callable callable = () -> {
            try {
                DemoManager.getInstance(getContext()).saveLevVehicleInformation(event.getLevVehicle());
            } catch (Exception ex) {
                Logger.get().e(getClass(), " ", "onEventMainThread: BoGetLevVehicleSuccessEvent", ex.getMessage(), ex);
            }
            // getActivity is checked because the fragment may detach while the save runs, and
            // isAdded is checked again on the UI thread before refreshDashboard touches views.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (!isAdded()) {
                        return;
                    }
                    try {
                        refreshDashboard();
                    } catch (Exception ex) {
                        Logger.get().e(getClass(), " ", "onEventMainThread: BoGetLevVehicleSuccessEvent", "refreshData - Something happen wrong when running task : " + ex.getCause(), ex);
                    }
                });
            }
            return null;
        };

        // shutdown does not cancel the submitted task; the single thread ends once that task
        // completes.
        executorService.submit(callable);
        executorService.shutdown();

    }

    /**
     * Refresh the last mile guidance fragment
     */
    private void refreshLastMileGuidanceFragment() {
        // The card is removed when there is no car, the car is neither connected nor a LEV mock,
        // or the host activity has no destination; otherwise a new card replaces the old one.
        try {
            if (selectedCar == null || !CarUtility.isConnectedCarOrLevMock(getContext(), selectedCar)) { // connected / in warranty
                removeChildFragment(TAG_FRAGMENT_LAST_MILE_GUIDANCE);

            } else if (((MainTabActivity) getActivity()).getLocationServiceDestination() == null)  // destination not present
            {
                removeChildFragment(TAG_FRAGMENT_LAST_MILE_GUIDANCE);
            } else {
                // refresh fragment
                Fragment fragment = FragmentHelperKt.getModuleFragment(Fragments.LastMileGuidanceFragment.INSTANCE, null);
                // commitAllowingStateLoss avoids an exception when called after the state is
                // saved; any other failure is caught and logged below.
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_last_mile_guidance, fragment, TAG_FRAGMENT_LAST_MILE_GUIDANCE)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "refreshLastMileGuidanceFragment", "Could not refresh Card", e);
        }
    }

    /**
     * Also used by refreshData when no car is selected.
     */
    @Override
    public void onLastMileGuidanceCardExpired() {
        removeChildFragment(TAG_FRAGMENT_LAST_MILE_GUIDANCE);
    }

    /**
     * Removes the card and offers an undo in a snackbar. setDuration(0) keeps the long duration,
     * since Snackbar.LENGTH_LONG is 0. getView() must be non-null, so this works only while the
     * view exists.
     */
    @Override
    public void onLastMileGuidanceCardDismissed(View.OnClickListener callback) {
        // Delete the Last Mile Guidance card
        onLastMileGuidanceCardExpired();
        // Inform the user that the destination has been deleted
        Snackbar snackbar = Snackbar.make(getView(), R.string.LastMileGuidance_ToastText, Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.Common_Cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-save the route and the last coordinate
                        callback.onClick(view);
                        // After the caller's callback restores the route, the card is re-added if
                        // a destination is present again.
                        refreshLastMileGuidanceFragment();
                    }
                }).setDuration(0).setActionTextColor(getResources().getColor(R.color.SnackBar_Action_Text_Color));
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.SnackBar_bg_Color));
        snackbar.show();
    }

    /**
     * Refresh the tracker fragment
     */
    private void refreshTrackerFragment() {
        // check if car has a activated BTA contract
        if (selectedCar != null && selectedCar.isBTACompatible()) {
            // The tracker needs an active "bta" contract with a level above 1, a non-empty TrackMy
            // app id, and that app available through HubAppsHelper; for example, a level-1
            // contract removes the card. An existing card is refreshed with the contract;
            // otherwise one is added.
            UserContractBO userContractBO = UserProfileService.getInstance().getUserContract(getUserEmail(), selectedCar.getVin(), "bta");

            if (userContractBO != null && userContractBO.isBTAActive() &&
                    (userContractBO.getLevel() > 1) &&
                    !TextUtils.isEmpty(getString(R.string.TrackMy_AppID)) &&
                    new HubAppsHelper(getContext()).isAppAvailable(getString(R.string.TrackMy_AppID))) {

                TrackerFragment trackerFragment = (TrackerFragment) getChildFragmentByTag(TAG_FRAGMENT_TRACKER);
                if (trackerFragment != null) {
                    trackerFragment.refreshData(userContractBO);
                } else {
                    addChildFragment(R.id.container_tracker, TrackerFragment.newInstance(userContractBO), TAG_FRAGMENT_TRACKER);
                }

            } else {
                removeChildFragment(TAG_FRAGMENT_TRACKER);
            }
        } else {
            // no BTA license
            removeChildFragment(TAG_FRAGMENT_TRACKER);
        }
    }

    /**
     * Refresh the B9E fragment
     */
    private void refreshB9E() {
        // check if car is eligible to B9E
        if (selectedCar != null && selectedCar.getProtocolsEligibility() != null && selectedCar.getProtocolsEligibility().contains("B9E")) {
            // The B9E card is added when the car's protocol eligibility contains "B9E" and removed
            // in every other case.
            addChildFragment(R.id.container_b9e, FragmentHelperKt.getModuleFragment(Fragments.B9EFragment.INSTANCE, null), TAG_FRAGMENT_B9E);
            return;
        }

        removeChildFragment(TAG_FRAGMENT_B9E);
    }


    private void openUnivers() {
        // Resets the stored badge count to 0 and stores the current time in whole seconds
        // (milliseconds / 1000, so 12345678 ms becomes 12345). The next brand news count request
        // uses that time as its starting point.
        getApplication().saveLastCountUniverseNotificationSeen(getUserEmail(), 0);
        getApplication().saveLastTimeStampUniverseNotificationSeen(getUserEmail(), System.currentTimeMillis() / 1000);
        startActivity(new Intent(getContext(), UniversActivity.class));
        taggingRepository.pushClickEvent("HOME_UNIVERS", "CLICK_BUTTON", "OPEN_UNIVERS", "");
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
    }

    /**
     * Turns any single tap or fling on the universe label into opening the universe screen.
     */
    private class SlidingLayerBarGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            openUnivers();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                               float velocityY) {

            openUnivers();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true from onDown is what makes GestureDetector report the tap or fling of
            // the same gesture.
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to every attached child fragment, skipping null entries, so
        // the child that asked for a permission receives the answer.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Errors leave the stored count and the badge unchanged.
     */
    public void onEvent(BOGetBrandNewsCountErrorEvent event) {
    }

    public void onEvent(BOGetBrandNewsCountSuccessEvent event) {
        // The count is stored before redrawing because setUniverseNotificationView reads the
        // stored value.
        getApplication().saveLastCountUniverseNotificationSeen(getUserEmail(), event.getCount());
        setUniverseNotificationView();
    }

    @Override
    public void onAssistanceClicked() {
        // Collapses the panel, swaps the assistance card in, attaches it with
        // executePendingTransactions, then expands, so the panel opens with the new content.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_contact,
                new SlidingCardAssistanceFragment(), SlidingCardAssistanceFragment.class.getSimpleName()).commit();
        getChildFragmentManager().executePendingTransactions();
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public void onClubClicked() {
        // Club v2 goes through the terms check. Otherwise the club web page opens only when a CGU
        // value is configured; with neither, the tap does nothing.
        if (SharedPreferencesHelper.getInstance(getContext()).isClubV2Enable()) {
            // open club activation CGU
            manageFirstLaunchDSClub();
        } else if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getClubV2CGU())) {
            getActivity().startActivity(new Intent(getActivity(), WebviewDSClubActivity.class));
        }
    }

    /**
     * Public so onActivityResult can open it after the terms are accepted; it uses the same
     * collapse, replace, attach and expand order as showSlidingCard.
     */
    public void openDSClubSlideMenu() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_contact,
                new SlidingCardClubFragment(), SlidingCardClubFragment.class.getSimpleName()).commit();
        getChildFragmentManager().executePendingTransactions();
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void manageFirstLaunchDSClub() {
        // A contract that does not pass dsContractIsValid starts validation; a valid one opens the
        // panel directly.
        if (!dsContractIsValid(getActivity())) {
            launchDSValidationActivity();
        } else {
            openDSClubSlideMenu();
        }
    }

    private void launchDSValidationActivity() {
        taggingRepository.pushClickEvent("DSCLUB", "CLICK_DSCLUBPRIVILEDGE_BUTTON", "OPEN_OPTINVALIDATION_PAGE", "");
        Intent intentImprov = new Intent(getActivity(), ClubCGUActivity.class);
        intentImprov.putExtra("ARG_IGNOR", false);
        // Started on the host activity with CONTRACT_VALIDATION_INTENT; ARG_IGNOR is set to false.
        getActivity().startActivityForResult(intentImprov, CONTRACT_VALIDATION_INTENT);
    }

    @Override
    public void onCallClicked() {
        // Each of the call, rent and valet taps builds a new card and shows it through
        // showSlidingCard.
        showSlidingCard(new SlidingCardCallBrandFragment(), SlidingCardCallBrandFragment.class.getSimpleName());
    }

    @Override
    public void onRentClicked() {
        showSlidingCard(new SlidingCardRentFragment(), SlidingCardRentFragment.class.getSimpleName());
    }

    @Override
    public void onValetClicked() {
        showSlidingCard(new SlidingCardValetFragment(), SlidingCardRentFragment.class.getSimpleName());
    }

    /**
     * Collapses the panel, replaces its content, attaches the new card at once, then expands, so
     * the card exists before the panel opens.
     */
    private void showSlidingCard(Fragment fragment, String tag) {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_contact,
                fragment, tag).commit();
        getChildFragmentManager().executePendingTransactions();
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Show the advisor fragment
     */
    private void refreshAdvisorVN() {
        // Under the brand check, the advisor card is shown only when the repository has a selected
        // VIN and the selected car can post a review; otherwise the card is removed.
        if (isCitroen()) {
            String vin = carRepository.getSelectedCarVin();
            boolean canPost = false;

            if (!TextUtils.isEmpty(vin)) {
                canPost = getSelectedCar().canPostReview();
            }

            if (canPost) {
                addChildFragment(R.id.container_advisor, new CardAdvisorVehicleFragment(), TAG_FRAGMENT_ADVISOR);
            } else {
                removeChildFragment(TAG_FRAGMENT_ADVISOR);
            }
        }
    }

    /**
     * @param vehicle last received car information
     */
    public void updateLevVehicle(LRRVehicleInformation vehicle) {
        // Public; a null vehicle clears the LEV dashboard's car. An attached dashboard gets the
        // vehicle and redraws, and the feature tiles and banner are recomputed in either case.
        LEVDashboardFragment levDashboardFragment = (LEVDashboardFragment) getChildFragmentByTag(TAG_FRAGMENT_DASHBOARD_LEV);
        if (levDashboardFragment != null) {
            levDashboardFragment.setSelectedLevCar(vehicle);
            levDashboardFragment.updateUI();
        }

        manageLevFeaturesVisibility();
        manageBannerVisibility();
    }

    private void updateUiChargingSection(boolean showFeatures) {
        if (showFeatures) {
            // The first time, the charging card is put in its container. Later calls ask the
            // shared view model to update LEV features, so the existing card refreshes rather than
            // being recreated.
            if (getChildFragmentByTag(TAG_FRAGMENT_CHARGING_LEV) == null) {
                replaceChildFragment(R.id.homepage_lev_charging_fragment, FragmentHelperKt.getModuleFragment(Fragments.ChargingStatusFragment.INSTANCE, null), TAG_FRAGMENT_CHARGING_LEV);
            } else {
                mainTabSharedViewModel.getValue().updateLevFeatures();
            }
        } else {
            removeChildFragment(TAG_FRAGMENT_CHARGING_LEV);
        }
    }

    private void updateUiPrecondSection(boolean showFeatures) {
        if (showFeatures) {
            // The preconditioning card is added when the features show and removed when they do
            // not.
            addChildFragment(R.id.homepage_lev_precond_fragment, FragmentHelperKt.getModuleFragment(Fragments.AirConditionStatusFragment.INSTANCE, null), TAG_FRAGMENT_PRECOND_LEV);
        } else {
            removeChildFragment(TAG_FRAGMENT_PRECOND_LEV);
        }
    }

    private void setImageColor(Context ctx, ImageView imgView, int colorRes) {
        // Tints the image view's current drawable with the resolved colour and sets it back on the
        // view.
        Drawable drawable = imgView.getDrawable();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(ctx, colorRes));
        imgView.setImageDrawable(drawable);
    }

    /**
     * Show or hide the home banner depending on the contracts of the selected car
     */
    public void manageBannerVisibility() {

        // Chooses one banner for the selected car, and the first match wins. No car or VIN hides
        // it. A saved send-to-nav destination with eligibility shows that banner. Then the
        // REMOTELEV contract decides. Without one, a NAVCOZAR contract, or else a TMTS contract,
        // with status 101 shows the pending-activation banner; otherwise the banner is hidden.
        if (selectedCar == null || selectedCar.getVin() == null) {
            homeBanner.setVisibility(View.GONE);
            return;
        }

        UserContractMergeBO userRemoteLevContractMergeBO = UserProfileService.getInstance().getUserContract(getUserEmail(), selectedCar.getVin(), "REMOTELEV");
        UserContractMergeBO userNavCozarMergeBOContract = UserProfileService.getInstance().getUserContract(getUserEmail(), selectedCar.getVin(), "NAVCOZAR");
        UserContractMergeBO userTmtsMergeBOContract = UserProfileService.getInstance().getUserContract(getUserEmail(), selectedCar.getVin(), "TMTS");

        if (SharedPreferencesHelper.getInstance(getContext()).isShownDestination(selectedCar) && isSendToNavEligibility()) {
            initBannerSendToNav();
        } else {
            // REMOTELEV statuses 104, 111 and 108 hide the banner.
            if (userRemoteLevContractMergeBO != null && (
                    userRemoteLevContractMergeBO.getStatus() == 104 ||
                            userRemoteLevContractMergeBO.getStatus() == 111 ||
                            userRemoteLevContractMergeBO.getStatus() == 108)
            ) {
                homeBanner.setVisibility(View.GONE);

            } else if (userRemoteLevContractMergeBO != null) {

                // Status 103 shows the pending-subscription banner, which leads to
                // RemoteLevActivity, and returns before the steps logic.
                if (userRemoteLevContractMergeBO.getStatus() == 103) {
                    homeBanner.initView(getString(R.string.Services_Contrat_Pending_Subscription), null, getString(R.string.Common_Close), getString(R.string.Common_More));
                    homeBanner.setIntent(new Intent(getContext(), RemoteLevActivity.class));
                    homeBanner.setVisibility(View.VISIBLE);
                    homeBanner.setBannerViewListener(new BannerView.BannerViewListener() {
                        @Override
                        public void onAction(Intent intent) {
                            startActivity(intent);
                        }

                        @Override
                        public void onClose() {
                            homeBanner.setVisibility(View.GONE);
                        }
                    });
                    return;
                }

                Steps steps = null;
                steps = StepsManager.getInstance(getContext()).getSteps(selectedCar.getVin());

                // With demo mode on or no steps held for the VIN, this branch changes nothing and
                // the banner keeps its previous state.
                if (!SharedPreferencesHelper.getInstance(getContext()).isLevDemoEnabled() && steps != null) {
                    // True when the next to-do step is DEVICE_ACTIVATION.
                    boolean isOnlyDeviceActivationStep = steps.getNextToDoStep() != null && Step.Name.DEVICE_ACTIVATION.equals(steps.getNextToDoStep().getName());
                    List<Step> listToDoSteps = steps.getToDoSteps();
                    // The opt-out preference is kept per VIN; null means the banner checkbox has
                    // not been ticked. Ticking stores "FALSE" and unticking removes the
                    // preference.
                    String previousUserPeferenceBanner = UserProfileService.getInstance().getUserPreference(getUserEmail(), "PREF_SHOW_SMARTAPPS_BANNER" + selectedCar.getVin());
                    if (!listToDoSteps.isEmpty() && previousUserPeferenceBanner == null) {
                        taggingRepository.pushOpenScreenEvent("SERVICE_BANNER", "");
                        String text;
                        int actionLabelId = R.string.Common_Pursue;
                        // One step that is device activation gives the enrolment text and action.
                        // One other step uses the singular step word. More steps, such as 3, use
                        // StrongAuth_Steps with "3".
                        if (listToDoSteps.size() == 1 && isOnlyDeviceActivationStep) {
                            text = getString(R.string.Banner_SDEnrolement, getString(R.string.LEV_ServiceName));
                            actionLabelId = R.string.StrongAuth_Enrolment;
                        } else {
                            if (listToDoSteps.size() == 1) {
                                text = getString(R.string.BANNER_STEPLEFT, getString(R.string.LEV_ServiceName), getString(R.string.StrongAuth_Step));
                            } else {
                                text = getString(R.string.BANNER_STEPLEFT, getString(R.string.LEV_ServiceName), getString(R.string.StrongAuth_Steps, String.valueOf(listToDoSteps.size())));
                            }
                        }

                        homeBanner.initView(text, null, getString(R.string.Common_Close), getString(actionLabelId));

                        homeBanner.initView(text, null, getString(R.string.Common_Close), getString(listToDoSteps.size() == 1 && isOnlyDeviceActivationStep ? R.string.StrongAuth_Enrolment : R.string.Common_Pursue));
                        // The single device-activation case opens EnrolmentStepActivity with
                        // ARG_HIDE_STEPPER set; any other case opens SmartAccessStepsActivity.
                        // FLAG_ACTIVITY_NEW_TASK is set on the intent.
                        Intent intent = new Intent(getContext(), listToDoSteps.size() == 1 && isOnlyDeviceActivationStep ? EnrolmentStepActivity.class : SmartAccessStepsActivity.class);
                        if (listToDoSteps.size() == 1 && isOnlyDeviceActivationStep) {
                            intent.putExtra("ARG_HIDE_STEPPER", true);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        homeBanner.setIntent(intent);
                        homeBanner.setVisibility(View.VISIBLE);
                        homeBanner.setBannerViewListener(new BannerView.BannerViewListener() {
                            @Override
                            public void onClose() {
                                homeBanner.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAction(Intent intent) {
                                taggingRepository.pushClickEvent("CATEGORY_LEV", "CLICK_BANNER_CONTINUE", "OPEN_CAR_REMOTE_ACTIVATION", "");
                                startActivity(intent);
                            }
                        });

                        // The listener reads getSelectedCar() when the box is toggled, so the
                        // preference is written for the car selected at that moment.
                        homeBanner.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            String vin = getSelectedCar().getVin();
                            if (isChecked) {
                                UserProfileService.getInstance().updateUserPreference(getUserEmail(), "PREF_SHOW_SMARTAPPS_BANNER" + vin, "FALSE");
                            } else {
                                UserProfileService.getInstance().removeUserPreference(getUserEmail(), "PREF_SHOW_SMARTAPPS_BANNER" + vin);
                            }
                        });
                    } else if (userRemoteLevContractMergeBO != null && userRemoteLevContractMergeBO.getStatus() == 101) {
                        // Reached when no to-do steps remain or the user has opted out; a status
                        // 101 contract then shows the pending-activation banner.
                        initBannerServicesPendingActivation(userRemoteLevContractMergeBO);
                    } else if (RemoteServiceManager.getInstance(getContext()).isNeedBanner()) {
                        // Otherwise, if RemoteServiceManager asks for a banner, an error-message
                        // banner is shown with a "later" close and an empty action label; its
                        // action does nothing.
                        homeBanner.initView(getString(R.string.LRR_ErrorCode_2204_404_40400), null, getString(R.string.AppRating_Later), "");
                        homeBanner.setVisibility(View.VISIBLE);
                        homeBanner.setBannerViewListener(new BannerView.BannerViewListener() {
                            @Override
                            public void onClose() {
                                homeBanner.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAction(Intent intent) {

                            }
                        });

                    } else {
                        homeBanner.setVisibility(View.GONE);
                    }
                }
            } else if (userNavCozarMergeBOContract != null && userNavCozarMergeBOContract.getStatus() == 101) {
                initBannerServicesPendingActivation(userNavCozarMergeBOContract);
            } else if (userTmtsMergeBOContract != null && userTmtsMergeBOContract.getStatus() == 101) {
                initBannerServicesPendingActivation(userTmtsMergeBOContract);
            } else {
                homeBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show the banner of the destination saved for the navigation
     */
    private void initBannerSendToNav() {
        // Saved-destination banner with a title, description, icon and close/edit labels; the edit
        // action opens SendToNavActivity.
        homeBanner.initView(getString(R.string.Send2Nav_Destination_Saved_HP_Title),
                getString(R.string.Send2Nav_Destination_Saved_HP_Description),
                getString(R.string.Common_Close),
                getString(R.string.Common_Edit),
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_icon_com_vh, ctx.getTheme()),
                Boolean.FALSE);

        homeBanner.setTitleStyle(R.style.Sendtonav_title);
        homeBanner.setIntent(new Intent(getContext(), SendToNavActivity.class));
        homeBanner.setVisibility(View.VISIBLE);
        homeBanner.setBannerViewListener(new BannerView.BannerViewListener() {
            @Override
            public void onClose() {
                // Closing clears the shown-destination flag, so the banner does not come back on
                // the next manageBannerVisibility.
                SharedPreferencesHelper.getInstance(getContext()).setShownDestination(selectedCar, false);
                homeBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAction(Intent intent) {
                startActivity(intent);
            }
        });
    }

    /**
     * alerts must be non-null. Empty input, or input whose alerts all lack a title, hides the
     * alert row; otherwise the filtered alerts are shown.
     */
    public void refreshAlerts(UserCarBO car, final List<AlertBO> alerts) {
        if (!alerts.isEmpty()) {
            List<AlertBO> filtereds = filterAlerts(car, alerts);
            if (filtereds.isEmpty()) {
                removeAlerts();
            } else {
                initAlertsView(filtereds);
            }
        } else {
            removeAlerts();
        }
    }

    private void initAlertsView(final List<AlertBO> alerts) {
        // The row's background depends on the brand check: a ripple on one side, a fixed drawable
        // on the other.
        if (!isCitroen()) {
            UIUtils.addRippleToBackground(layoutAlert);
        } else {
            layoutAlert.setBackgroundResource(R.drawable.bg_home_alert);
        }

        // The row's first child is a TextView. Its left compound drawable, when set, is tinted
        // with the text colour of Home_Alert_TextMore (0 if the style has none), and the
        // TypedArray is recycled after reading.
        Drawable icon = ((TextView) layoutAlert.getChildAt(0)).getCompoundDrawables()[0];
        if (icon != null) {
            // change icon color
            TypedArray ta = getContext().obtainStyledAttributes(R.style.Home_Alert_TextMore, new int[]{android.R.attr.textColor});
            int textColor = ta.getColor(0, 0);
            ta.recycle();

            icon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        }

        layoutAlert.setVisibility(View.VISIBLE);

        int amountFinal = 0;
        TextView text = (TextView) layoutAlert.getChildAt(0);
        if (alerts.size() == 1) {
            AlertBO alert = alerts.get(0);
            // One alert: its code is zero-padded to three digits to build a string resource name
            // (code 7 gives ShortAlertVehicle_007), and the minimum operation price for that code
            // becomes the amount.
            String strTitle = "ShortAlertVehicle_" + String.format(Locale.FRANCE, "%03d", Integer.valueOf(alert.getCode()));
            text.setText(UIUtils.getStringResourceByName(getContext(), strTitle));

            // cost
            amountFinal = BOUserService.getInstance(getActivity()).getMinOperationPriceForAlert(alerts.get(0).getCode(), getUserEmail(), getSelectedCar().getVin());
        } else if (alerts.size() > 1) {
            // Several alerts: the count, formatted without decimals, goes into the multiple-alerts
            // text, and the amount stays 0.
            text.setText(getString(R.string.Home_Alerts_Multiple, UnitService.getInstance(getContext()).getNumberFormatNoDec().format(alerts.size())));
        }

        // Copied to a final local so the click lambda can capture it.
        final int amount = amountFinal;
        layoutAlert.setOnClickListener(v -> {
            taggingRepository.pushClickEvent("HOME_ALERTS", "CLICK_BUTTON", "OPEN_ALERTS", "");
            AlertDetailsActivity.launchActivity(getContext(), alerts, amount, null);
        });
    }

    private void removeAlerts() {
        layoutAlert.setVisibility(View.GONE);
    }

    /**
     * Keeps, in their original order, the alerts for which the facade returns a non-empty title;
     * for example, three alerts with one untitled give two.
     */
    private List<AlertBO> filterAlerts(UserCarBO car, List<AlertBO> alerts) {
        List<AlertBO> filtereds = new ArrayList<>();

        for (AlertBO alert : alerts) {
            if (!TextUtils.isEmpty(pimsFacadeDataSource.getAlertTitle(car.getVin(), alert))) {
                filtereds.add(alert);
            }
        }

        return filtereds;
    }

    /**
     * Car connected event
     *
     * @param event
     */
    public void onEventMainThread(CarProtocolCarConnectedEvent event) {
        // Only a connection from the selected car's VIN, compared ignoring case, turns the
        // indicator on; selectedCar must be non-null here.
        Logger.get().i(getClass(), " ", "CarProtocolCarConnectedEvent", " ");
        boolean isVIN = (selectedCar.getVin() != null) && event.getCarID().equalsIgnoreCase(selectedCar.getVin());
        // check is event->car connected
        if (isVIN) {
            Logger.get().i(getClass(), " ", "CarProtocolCarConnectedEvent", "connection established with the SMEG");
            toggleConnectedStatus(true);
        }
    }

    /**
     * Disconnection and connection failure hide the indicator whichever car they concern.
     */
    public void onEventMainThread(CarProtocolCarDisconnectedEvent event) {
        Logger.get().i(getClass(), " ", "CarProtocolCarDisconnectedEvent", "connection stopped with the SMEG");
        toggleConnectedStatus(false);
    }

    public void onEventMainThread(CarProtocolCarConnectionFailedEvent event) {
        Logger.get().i(getClass(), " ", "CarProtocolCarConnectionFailedEvent", "connection failed with the SMEG");
        toggleConnectedStatus(false);
    }

    public void onEvent(RemoteSuccessEvent event) {
        Logger.get().i(getClass(), "Remote", "RemoteSuccessEvent", "Message = " + event.getMessage() + ((event.isCachedData()) ? " - <Cached data>" : ""));
    }

    /**
     * Asynchronous. On success, the assistance's status id is mapped through the stored status
     * table, and action type "none" deletes the keep-track id kept for the VIN passed in, even if
     * the selection has changed since. Other action types, unknown ids and errors change nothing.
     */
    private void callGetInfoForAssistance(String selectedCarVin, String idForKeepTrack) {
        boRepositoryV2.getInfoForAssistance(idForKeepTrack, new CallBackListener<ResultEvent<Assistance>>() {
            @Override
            public void invoke(ResultEvent<Assistance> resultEvent) {
                if (resultEvent instanceof ResultEvent.Success) {
                    Assistance assistance = ((ResultEvent.Success<Assistance>) resultEvent).getValue();
                    AssistanceRsaStatus assistanceRsaStatus = getAssistanceRsaStatusById(assistance.getStatus());
                    if (assistanceRsaStatus != null && !TextUtils.isEmpty(assistanceRsaStatus.getActionType())) {
                        switch (assistanceRsaStatus.getActionType()) {
                            case "none":
                                //if assistance closed, hide btn button
                                SharedPreferencesHelper.getInstance(ctx).deleteIdForKeepTrack(selectedCarVin);
                                break;
                            default:
                                break;
                        }
                    }

                }
            }

            @Override
            public void onError(Failure failure) {
            }
        });
    }


    /**
     * Linear search ignoring case, so "Open" matches an entry with id "open"; the result is null
     * when the table is null, empty or has no match.
     */
    public AssistanceRsaStatus getAssistanceRsaStatusById(String id) {
        if (this.assistanceRsaStatus != null && !assistanceRsaStatus.isEmpty()) {
            for (AssistanceRsaStatus it : this.assistanceRsaStatus) {
                if (it.getId().equalsIgnoreCase(id)) {
                    return it;
                }
            }
        }
        return null;
    }

    /**
     * The same status check as in refreshData, followed by a rebuild of the keep-track button; it
     * is used on resume and on car change.
     */
    private void checkAssistanceStatus() {
        if (selectedCar != null && selectedCar.getVin() != null && !SharedPreferencesHelper.getInstance(ctx).getIdForKeepTrack(selectedCar.getVin()).equalsIgnoreCase("")) {
            callGetInfoForAssistance(selectedCar.getVin(), SharedPreferencesHelper.getInstance(ctx).getIdForKeepTrack(selectedCar.getVin()));
        }
        refreshBtnKeepTrack();
    }

    /**
     * Privacy 0 shows the vehicle privacy notification; any other value is only logged.
     */
    public void onEventMainThread(CarPrivacyEvent event) {
        Logger.get().i(getClass(), " ", "onEventMainThread - CarPrivacyEvent", " CarPrivacyEvent : Privacy : " + event.getPrivacy());
        if (event.getPrivacy() == 0) {
            Logger.get().i(getClass(), " ", "onEventMainThread - CarPrivacyEvent", " FULL PRIVATE : " + event.getPrivacy());

            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise; requireActivity throws if the fragment is detached.
            requireActivity().runOnUiThread(() -> {
                notificationView.setNotification(getResources().getDrawable(R.drawable.icon_com_vh), getString(R.string.LEV_Command_ReturnCode_422), false, "-");
                notificationView.setPrivacyAlert(true);
                notificationView.setCloseIconTintColor(R.color.close_icon_color);
                notificationView.setImgIconTintColor(R.color.vehicle_icon_color);
                // Tapping the notification opens a dialog whose only action dismisses it.
                notificationView.setNotificationListener(() -> {
                    InfoAndActionDialogFragment dialogFragment = InfoAndActionDialogFragment.newInstance(getString(R.string.PrivacyModeOn_Title), R.style.alert_private_title_style, false, getString(R.string.PrivacyModeOn_Message), R.style.alert_private_message_style,
                            null, null, getString(R.string.Common_Close), R.style.alert_private_close_style, true, null);
                    getParentActivity().showDialog(dialogFragment.setTwoActionListener((dialog, which) -> {
                        dialog.dismiss();
                    }));
                });
            });
        } else {
            Logger.get().i(getClass(), " ", "onEventMainThread - CarPrivacyEvent", " NOT PRIVATE : " + event.getPrivacy());
        }
    }

    /**
     * Public. Visibility follows only the selected car and the three appointment switches; the
     * click listener set in onCreateView is kept.
     */
    public void refreshPRDV() {
        if (getSelectedCar() != null && (SharedPreferencesHelper.getInstance(getContext()).isPrdvNative()
                || DealerHelper.isActivatedAndCentralPRDV(getContext()) || DealerHelper.isActivatedAndLocalPRDV(getContext()))) {
            btnPRDV.setVisibility(View.VISIBLE);

        } else {
            btnPRDV.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the pending-activation banner from the contract, and the car's protocol eligibility is
     * checked first. Cars with "bsrf" get an OTA variant, and other cars get the REMOTELEV variant
     * or no banner.
     */
    public void initBannerServicesPendingActivation(UserContractMergeBO userContractMergeBO) {
        String textPendingActivationBanner = null;
        String textButtonLeftPendingActivationBanner = null;
        String textButtonRightPendingActivationBanner = null;
        BannerView.BannerViewListener bannerViewPendingActivationListener = null;
        //Compound listener
        android.widget.CompoundButton.OnCheckedChangeListener onCheckedChangeListener = null;
        boolean isBannerToShow = true;

        // With status reason "ota" (ignoring case), the banner shows close and more labels, and
        // the more action opens the BSRF tutorial. Any other reason shows the refresh label on the
        // right button with no left label.
        if (getSelectedCar() != null && getSelectedCar().getProtocolsEligibility() != null &&
                getSelectedCar().getProtocolsEligibility().contains("bsrf")) {
            //PendingOTA
            if (userContractMergeBO.getStatus_reason() != null && userContractMergeBO.getStatus_reason().equalsIgnoreCase("ota")) {
                textPendingActivationBanner = getString(R.string.ConnectedServices_Contract_PendingOTA_Home_Available);
                textButtonLeftPendingActivationBanner = getString(R.string.Common_Close);
                textButtonRightPendingActivationBanner = getString(R.string.Common_More);
                bannerViewPendingActivationListener = new BannerView.BannerViewListener() {
                    @Override
                    public void onAction(Intent intent) {
                        showTutoBSRFDialog();
                    }

                    @Override
                    public void onClose() {
                        homeBanner.setVisibility(View.GONE);
                    }
                };
            } else {
                textPendingActivationBanner = getString(R.string.ConnectedServices_Contract_PendingOTA_Home_None);
                textButtonRightPendingActivationBanner = getString(R.string.Common_Refresh);
                bannerViewPendingActivationListener = new BannerView.BannerViewListener() {
                    @Override
                    public void onAction(Intent intent) {
                        // The refresh action shows the spinner and starts the same forced refresh
                        // as a pull-to-refresh.
                        swipeRefreshLayout.setRefreshing(true);
                        onSwipeRefresh();
                    }

                    @Override
                    public void onClose() {
                        homeBanner.setVisibility(View.GONE);
                    }
                };
            }
        } else if (userContractMergeBO.getType().equals("REMOTELEV")) {
            //PendingOnDemand
            textPendingActivationBanner = getString(R.string.Banner_tuto_after_carkey, getString(R.string.LEV_ServiceName));
            textButtonLeftPendingActivationBanner = getString(R.string.Common_Close);
            textButtonRightPendingActivationBanner = getString(R.string.Common_More);
            bannerViewPendingActivationListener = new BannerView.BannerViewListener() {
                @Override
                public void onAction(Intent intent) {
                    showTutoBTADialog();
                }

                @Override
                public void onClose() {
                    homeBanner.setVisibility(View.GONE);
                }
            };
            //Prepare checkbox listener
            onCheckedChangeListener = new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The preference key is built from the VIN selected when the box is toggled;
                    // ticking stores "FALSE" and unticking removes it.
                    String vin = getSelectedCar().getVin();

                    if (isChecked) {
                        UserProfileService.getInstance().updateUserPreference(getUserEmail(), "PREF_SHOW_SMARTAPPS_BANNER" + vin, "FALSE");
                    } else {
                        UserProfileService.getInstance().removeUserPreference(getUserEmail(), "PREF_SHOW_SMARTAPPS_BANNER" + vin);
                    }
                }
            };

        } else {
            isBannerToShow = false;
        }

        // The listeners are set even when null, so a banner reused from an earlier state drops its
        // previous checkbox listener.
        if (isBannerToShow) {
            homeBanner.initView(textPendingActivationBanner, null, textButtonLeftPendingActivationBanner, textButtonRightPendingActivationBanner);

            homeBanner.setVisibility(View.VISIBLE);
            homeBanner.setBannerViewListener(bannerViewPendingActivationListener);
            homeBanner.setOnCheckedChangeListener(onCheckedChangeListener);
        } else {
            homeBanner.setVisibility(View.GONE);
        }
    }

}
