/*
 * Routes an incoming deep link to a screen of the app. dynamicLink asks Firebase Dynamic Links for
 * a link attached to the activity's intent, falls back to a URL supplied by the caller, sends the
 * campaign parameters to the analytics tracker, strips any query string and passes the rest to
 * redirectDeepLink. redirectDeepLink matches that keyword against the static constants and either
 * moves the host ViewPager to a tab or calls an open* helper that starts an activity. Most helpers
 * first read the selected car, a user contract or a feature switch from SharedPreferencesHelper;
 * when a check fails they fall back to a ViewPager tab or do nothing. Which tab index is used
 * depends on whether the pager adapter has exactly four pages.
 */
package com.peldeto.mym.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.base.domain.repository.CarRepository;
import com.base.domain.repository.UserRepository;
import com.base.view.activities.ConnectedServicesDetailActivity;
import com.base.view.activities.ConnectedServicesTabActivity;
import com.base.view.activities.ContactActivity;
import com.base.view.activities.ContactSupportActivity;
import com.base.view.activities.ContactSupportNoCareActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.carinfo.DocumentationActivity;
import com.peldeto.mym.activity.carinfo.MobilityPassV1Activity;
import com.peldeto.mym.activity.carinfo.WebviewDashboardLEDsActivity;
import com.peldeto.mym.activity.carinfo.serviceconnected.services.RemoteLevActivity;
import com.peldeto.mym.activity.clubs.ClubDSOfferListActivity;
import com.peldeto.mym.activity.commande.SuiviCommandeActivity;
import com.peldeto.mym.activity.contact.WebviewOffersActivity;
import com.peldeto.mym.activity.dealer.DealerDetailsActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentActivity;
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity;
import com.peldeto.mym.activity.home.UniversActivity;
import com.peldeto.mym.activity.modernization.ModernizationCampaignActivity;
import com.peldeto.mym.activity.scanmycar.ScanMyCarLaunchActivity;
import com.peldeto.mym.activity.send2nav.SendToNavActivity;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.smartaccess.steps.SmartAccessStepsActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.koin.java.KoinJavaComponent;

public class DeeplinkingHelper {
    /**
     * Keywords are compared against the lowercased link, so each constant must stay lowercase or
     * its branch can never match; the first group is matched with equals and the later group with
     * contains.
     */
    public static String ROADSIDEASSISTANT = "rsasuivi";

    static String HOME = "home";

    static String DRIVING = "driving";

    static String MAINTENANCE = "maintenance";

    static String VEHICLE = "vehicle";

    static String ONLYYOU = "onlyyou";

    static String BRANDUNIVERSE = "branduniverse";

    static String CONNECTEDSERVICE = "connectedservice";

    static String CARDOC = "vehicledocumentation";

    static String CONNECTNAV = "connectnav";

    static String ADVISORPDV = "advisorpdv";

    static String ADVISORPRODUIT = "advisorproduit";

    static String SUIVICOMMANDE = "suivicomd";

    static String OFFER = "offer";

    static String CONNECTEDSERVICESLIST= "connectedserviceslist";

    static String REMOTELEVSERVICE= "remotelevservice";

    static String USERMANUAL = "usermanual";

    static String MOBILITYPASS = "mobilitypass";

    static String SEND2NAV = "send2nav";
    static String RECALLCAMPAIGN = "recallcampaign";

    static String CONTACT_ASSISTANCE = "contact-assistance";

    static String ASSOCIATION_STEPS = "association_steps";

    /**
     * Separator used by getDeeplinkPart to cut the query string off a link before matching.
     */
    private static final String INTERROGATION_POINT = "?";

    static String NAVCOZAR = "bundlenavcozar";

    static String DIMBO = "dimbo";

    /**
     * Both repositories are fetched from Koin during static initialization, so Koin must already
     * be able to supply them the first time any member of this class is touched.
     */
    private static final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    private static final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

    static String DEALER_LOCATOR = "dealerlocator";

    static String CHARGING_TIPS = "chargingtips";

    static String VIDEOS_TUTORIALS = "videostutorials";

    static String DSCP_EVENTS = "dscpevents";

    static String DSCP_PRIVILEGES = "dscpprivileges";

    static String ONLINE_APPOINTEMENT = "onlineappointment";

    static String FULL_DIGITAL_ALERTS = "fulldigitalalerts";

    /**
     * Serves both as a required substring and, in the form "alertid=" matched case-insensitively,
     * as the split marker that isolates the alert id.
     */
    static String ALERTID = "alertid";

    /**
     * Intent extra key that carries "BEV" or "PHEV" to the charging tips FAQ screen.
     */
    private static final  String LEV_CAR_TYPE = "LEV_CAR_TYPE";


    /**
     * The lookup is asynchronous, so routing happens later in a listener scoped to the activity. A
     * pending dynamic link takes priority over deeplinkUrl. deeplinkUrl must not be null; an empty
     * string means there is no fallback.
     */
    public static void dynamicLink(Activity activity, ViewPager viewPager,String deeplinkUrl) {
        Tracker mTracker = ((MyMarqueApplication) activity.getApplication()).getTracker(MyMarqueApplication.TrackerName.APP_TRACKER);
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, pendingDynamicLinkData -> {
                            // A null result means the intent carried no dynamic link, and only
                            // then is the caller's URL considered.
                            if (pendingDynamicLinkData != null) {
                                Uri deepLink  = pendingDynamicLinkData.getLink();
                                // Campaign parameters are read from the full link, including its
                                // query string, before getDeeplinkPart removes that query.
                                mTracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(deepLink.toString()).build());

                                // Example: a link ending in "maintenance?utm_source=mail" is
                                // reported with its utm parameters and then routed as
                                // "maintenance".
                                redirectDeepLink(viewPager, activity ,getDeeplinkPart(deepLink.toString()) );
                            } else if (!deeplinkUrl.isEmpty()) {
                                mTracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(deeplinkUrl).build());

                                redirectDeepLink(viewPager, activity,getDeeplinkPart(deeplinkUrl) );
                            }
                        }
                )
                .addOnFailureListener(activity, e -> Log.d("DeepLinkTag", "getInvitation: no deep link found."));

    }

    /**
     * Lowercasing makes every comparison case-insensitive. Because the branches form one else-if
     * chain, a link that matches several keywords opens only the first one. For example,
     * "usermanual_mobilitypass" opens the user manual. A keyword that matches nothing leaves the
     * screen unchanged.
     */
    private static void redirectDeepLink(ViewPager viewPager, Activity activity, String deeplinkUrl) {
        if (deeplinkUrl.toLowerCase().equals(HOME)) {
            viewPager.setCurrentItem(0);
        } else if (deeplinkUrl.toLowerCase().equals(DRIVING) && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == 4) {
            viewPager.setCurrentItem(1);
        } else if (deeplinkUrl.toLowerCase().equals(MAINTENANCE)) {
            // With four pages maintenance sits at index 2. With any other page count, including no
            // adapter, it is at index 1.
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == 4) {
                viewPager.setCurrentItem(2);
            } else {
                viewPager.setCurrentItem(1);
            }
        } else if (deeplinkUrl.toLowerCase().equals(VEHICLE)) {
            openCarPage(viewPager);
        } else if (deeplinkUrl.toLowerCase().equals(ONLYYOU) && UIUtils.isDS(activity)) {
            viewPager.setCurrentItem(0);
        } else if (deeplinkUrl.toLowerCase().equals(BRANDUNIVERSE)) {
            openUnivers(activity);
        } else if (deeplinkUrl.toLowerCase().equals(CARDOC)) {
            openDocPage(activity);
        } else if (deeplinkUrl.toLowerCase().equals(CONNECTNAV)) {
            openConnectNav(activity, viewPager );
        } else if (deeplinkUrl.toLowerCase().equals(CONNECTEDSERVICE)) {
            openConnectedService(activity, viewPager);
        } else if (deeplinkUrl.toLowerCase().equals(ADVISORPDV) || deeplinkUrl.toLowerCase().equals(DEALER_LOCATOR)) {
            openPreferedDealer(activity);
        } else if (deeplinkUrl.toLowerCase().equals(OFFER)) {
            openOffer(activity);
        } else if (deeplinkUrl.toLowerCase().equals(SUIVICOMMANDE)) {
            openSuiviCommande(activity);
        } else if (ADVISORPRODUIT.equals(deeplinkUrl.toLowerCase())) {
            openAdvisorProduit(activity, viewPager);
        } else if (ASSOCIATION_STEPS.equals(deeplinkUrl.toLowerCase())) {
            // The "remoteLev" string becomes the contract type extra for the association steps
            // screen.
            openAssociationPage(activity,"remoteLev");
        } else if (REMOTELEVSERVICE.equals(deeplinkUrl.toLowerCase())) {
            openRemoteLevService(activity);
        } else if (deeplinkUrl.toLowerCase().equals(CONNECTEDSERVICESLIST)) {
            openConnectedServicesList(activity, viewPager);
        } else if (deeplinkUrl.toLowerCase().equals(SEND2NAV)) {
            openSend2Nav(activity);
        } else if (deeplinkUrl.toLowerCase().contains(USERMANUAL)) {
            openUserManual(activity);
        } else if (deeplinkUrl.toLowerCase().contains(RECALLCAMPAIGN)) {
            openRecallCampaign(activity);
        } else if (deeplinkUrl.toLowerCase().contains(CONTACT_ASSISTANCE)) {
            openContactNAssistance(activity);
        } else if (deeplinkUrl.toLowerCase().contains(MOBILITYPASS)) {
            openMobilityPass(activity);
        } else if (deeplinkUrl.toLowerCase().contains(NAVCOZAR)) {
            openBundleNavcoZar(activity, viewPager);
        }
        else if (deeplinkUrl.toLowerCase().contains(DIMBO)) {
            openDimbo(activity);
        }else if (deeplinkUrl.toLowerCase().contains(CHARGING_TIPS)) {
            openChargingTips(activity, viewPager);
        }else if (deeplinkUrl.toLowerCase().contains(VIDEOS_TUTORIALS)) {
            openVideosTutorials(activity);
        }else if (deeplinkUrl.toLowerCase().contains(DSCP_EVENTS)&& UIUtils.isDS(activity)) {
                openDscpEvent(activity, viewPager);
        }else if (deeplinkUrl.toLowerCase().contains(DSCP_PRIVILEGES) && UIUtils.isDS(activity)) {
            openDscpPrivilege(activity, viewPager);
        }else if (deeplinkUrl.toLowerCase().contains(ONLINE_APPOINTEMENT)) {
            openAppointement(activity,viewPager);
        }else if (deeplinkUrl.toLowerCase().contains(FULL_DIGITAL_ALERTS) && deeplinkUrl.toLowerCase().contains(ALERTID)) {
            // Example: "fulldigitalalerts/alertid=A12" splits into ["fulldigitalalerts/", "A12"],
            // which gives the id "A12". If the marker appears twice, only the text between the
            // first and second markers is used.
            String[] strings = deeplinkUrl.split("(?i)alertid=");
            // When nothing follows the marker, split drops the trailing empty string, the array
            // has one element and no page opens.
            if(strings.length>1) {
                String alertId = strings[1];
                openAlertPage(activity, alertId);
            }
        }
    }

    /**
     * The alert detail screen opens only when the TMTS alert switch is on and the id is non-empty;
     * it is told to refresh its data.
     */
    private static void openAlertPage(Activity activity, String alertId) {
        if(SharedPreferencesHelper.getInstance(activity).isTMTSAlertEnabled() &&!alertId.equals("")) {
            activity.startActivity(ActivityHelperKt.intentToWithExtras(activity, Activities.AlertDetailActivity.INSTANCE, "ALERT_ID" ,alertId,
                    "REFRESH_DATA", true, false));
        }
    }

    /**
     * With online appointments switched off, the user lands on the first tab. Otherwise the first
     * preferred after-sales dealer is used, either in the native booking screen or in the web
     * flow. The native path falls back to the dealer locator when there is no dealer, while the
     * web flow receives null instead.
     */
    private static void openAppointement(Activity activity, ViewPager viewPager) {
        if(SharedPreferencesHelper.getInstance(activity).isPrdvActive()) {
            List<DealerBO> dealers = UserProfileService.getInstance().listUserPrefererredDealers(userRepository.getUserEmail(), EnumBusiness.APV);
            if(SharedPreferencesHelper.getInstance(activity).isPrdvNative()) {
               if (dealers == null || dealers.isEmpty()) {
                    //If no preferred dealer, we open the dealer brand's locator
                    activity.startActivity(new Intent(activity, DealerLocatorActivity.class));
                } else {
                    DealerAppointmentActivity.launchActivity(activity,dealers.get(0), new ArrayList<>(0), false);
                }
            }else{
                // The web appointment flow accepts a null dealer when the user has no preferred
                // one.
                WebviewAppointmentActivity.launchActivity(activity,dealers != null && !dealers.isEmpty()?dealers.get(0):null);
            }
        }else
            viewPager.setCurrentItem(0);
    }

    /**
     * The car page is the last tab: index 3 with a four-page adapter, and index 2 otherwise,
     * including when no adapter is set.
     */
    private static void openCarPage(ViewPager viewPager) {
        if(viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == 4)
        {
            viewPager.setCurrentItem(3);
        }
        else
        {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Before the universe screen opens, its unread counter is reset to 0 and the last-seen
     * timestamp is stored in whole seconds (milliseconds divided by 1000).
     */
    private static void openUnivers(Activity activity) {
        ((MyMarqueApplication)activity.getApplication()).saveLastCountUniverseNotificationSeen(userRepository.getUserEmail(), 0);
        ((MyMarqueApplication)activity.getApplication()).saveLastTimeStampUniverseNotificationSeen(userRepository.getUserEmail(), System.currentTimeMillis() / 1000L);
        activity.startActivity(new Intent(activity, UniversActivity.class));
        BaseActivity.taggingRepository.pushClickEvent("HOME_UNIVERS", "CLICK_BUTTON", "OPEN_UNIVERS", "");
        // This runs after startActivity so that the slide-in animation applies to the transition
        // just started.
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
    }

    private static void openDocPage(Activity activity) {
        activity.startActivity(new Intent(activity, DocumentationActivity.class));
    }

    /**
     * The first dealer in the list is treated as the preferred one. The click event is tagged only
     * when the user is sent to the locator.
     */
    private static void openPreferedDealer(Activity activity) {
        List<DealerBO> dealers = UserProfileService.getInstance().listUserPrefererredDealers(userRepository.getUserEmail(), EnumBusiness.APV);
        if(dealers == null || dealers.isEmpty())
        {
            //If no preferred dealer, we open the dealer brand's locator
            BaseActivity.taggingRepository.pushClickEvent("MENU", "CLICK_DEALER_BUTTON", "OPEN_PREF_DEALER", "");
            activity.startActivity(new Intent(activity, DealerLocatorActivity.class));
        }
        else
        {
            DealerDetailsActivity.launchActivity(activity,dealers.get(0), null, false);
        }
    }

    /**
     * Does nothing without a selected car. Otherwise it always moves to the car tab, and also
     * opens the connected services tabs when the car has a NAC or its protocol eligibility lists
     * "mapcare".
     */
    public static void openConnectNav(Activity activity, ViewPager viewPager) {
        UserCarMergeBO carBO = getCurrentCar();
        if (carBO == null) return;

        if(carBO.hasNac() || (carBO.getProtocolsEligibility() != null && carBO.getProtocolsEligibility().contains("mapcare")))
        {
            openCarPage(viewPager);
            ConnectedServicesTabActivity.Companion.launchActivity(activity, false, true);
        }
        else openCarPage(viewPager);
    }

    /**
     * Unlike the other connected-service helpers, this one leaves the pager where it is when it
     * launches the tabs screen, and only falls back to the car tab for cars that are not
     * compatible.
     */
    private static void openConnectedService(Activity activity, ViewPager viewPager) {
        UserCarMergeBO carBO = getCurrentCar();
        if (carBO ==null) return;
        if( carBO.isSmartAppsV1Compatible() ||  carBO.isBTACompatible())
        {
            ConnectedServicesTabActivity.Companion.launchActivity(activity, true, false);
        }
        else openCarPage(viewPager);
    }

    /**
     * For a connected car, the car tab is selected and the services screen is opened on top of it.
     * Other cars only get the car tab.
     */
    private static void openConnectedServicesList(Activity activity,ViewPager viewPager){
        UserCarMergeBO carBO = getCurrentCar();
        if (carBO ==null) return;
        if(MymUserCarBOEligibility.isConnectedCar(carBO))
        {
            openCarPage(viewPager);
            ConnectedServicesTabActivity.Companion.launchActivity(activity);
        }
        else openCarPage(viewPager);
    }

    /**
     * Ineligible cars, or no selected car, leave the screen unchanged.
     */
    private static void openRemoteLevService(Activity activity){
        UserCarMergeBO carBO = getCurrentCar();
        if (carBO ==null) return;
        if(MymUserCarBOEligibility.isRemoteLevEligible(carBO))
        {
            activity.startActivity(new Intent(activity, RemoteLevActivity.class));
        }
    }

    private static void openOffer(Activity activity) {
        activity.startActivity(new Intent(activity, WebviewOffersActivity.class));
    }

    /**
     * The type is passed as the contract type extra read by SmartAccessStepsActivity.
     */
    private static void openAssociationPage(Activity activity, String type){
        Intent intent = new Intent(activity,SmartAccessStepsActivity.class);
        intent.putExtra(SmartAccessStepsActivity.CONTRACT_TYPE,type);
        activity.startActivity(intent);
    }


    /**
     * A selected car is required, even though only the order from the repository is used. The
     * tracking screen opens only when the converted order has at least one available step, and it
     * is handed to the screen under "EXTRA_BO".
     */
    private static void openSuiviCommande(Activity activity) {
        userRepository.getUserEmail();
        UserCarMergeBO carBO = getCurrentCar();
        if (carBO == null) return;

        OrderBO orderBO = carRepository.getOrder()==null? null: carRepository.getOrder().toMMX();

        if (orderBO != null && orderBO.getAvailableSteps() != null && !orderBO.getAvailableSteps().isEmpty()) {
            Intent intent = new Intent(activity, SuiviCommandeActivity.class);
            intent.putExtra("EXTRA_BO", orderBO);
            activity.startActivity(intent);
        }
    }

    /**
     * Switches to the first tab and, 2000 ms later, scrolls to the bottom of the advisor card and
     * clicks its first child. The delay gives that tab time to lay out its views. If the card is
     * not in the hierarchy, nothing happens. Any exception, such as a missing scroll view, is only
     * logged as a warning.
     */
    private static void openAdvisorProduit(Activity activity, ViewPager viewPager) {
        viewPager.setCurrentItem(0);

        // A Handler created without a Looper uses the calling thread's looper, so this must run on
        // a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try{
                    ViewGroup mAdvisorProduitCardview = activity.findViewById(R.id.card_advisor);
                    if (mAdvisorProduitCardview != null) {
                        View scrollView= activity.findViewById(R.id.scrollView);
                        scrollView.scrollTo(0,mAdvisorProduitCardview.getBottom());

                        View vg = mAdvisorProduitCardview.getChildAt(0);
                        vg.performClick();

                    }
                }catch (Exception e){
                    Logger.get().w(getClass(), " ", "openAdvisorProduit", "Could not open page =>", e);

                }
            }

        }, 2000);

    }

    /**
     * Send-to-nav opens only when three checks all pass: the selected car lists "device_nac", the
     * send-to-nav switch is on, and the car is CEA eligible. Otherwise nothing happens.
     */
    private static void openSend2Nav(Activity activity) {
        UserCarMergeBO carBO = getCurrentCar();
        if (carBO != null && carBO.getProtocolsEligibility() != null && carBO.getProtocolsEligibility().contains("device_nac")) {
            boolean send2navEnabled = SharedPreferencesHelper.getInstance(activity).isSendToNavEnable();
            if(send2navEnabled && MymUserCarBOEligibility.isCEAEligible( carBO)) {
                activity.startActivity(new Intent(activity, SendToNavActivity.class));
            }
        }
    }

    /**
     * The scan-my-car switch chooses between the scan launcher and the dashboard LEDs web view.
     */
    private static void openUserManual(Activity activity) {
        if(SharedPreferencesHelper.getInstance(activity).isScanMyCarEnable()) {
            activity.startActivity(new Intent(activity, ScanMyCarLaunchActivity.class));
        } else {
            activity.startActivity(new Intent(activity, WebviewDashboardLEDsActivity.class));
        }

    }

    /**
     * The recall campaign screen opens only when the user has at least one car and the recall
     * switch is on. With no cars, the switch is never read.
     */
    private static void openRecallCampaign(Activity activity) {
        boolean showRecallCampaign = false;
        List<UserCarMergeBO> cars = carRepository.listUserCarsMMX();
        if (cars != null && !cars.isEmpty()) {
            showRecallCampaign = SharedPreferencesHelper.getInstance(activity).isRecallCampaignsEnable();
        }

        if (showRecallCampaign) {
            activity.startActivity(new Intent(activity, ModernizationCampaignActivity.class));
        }
    }

    /**
     * For DS, the stored contact origin picks the screen: "c1st" or "non-care". Any other value
     * opens nothing, and the value must not be null. Every other brand gets the generic contact
     * screen.
     */
    private static void openContactNAssistance(Activity activity) {
        if (UIUtils.isDS(activity)) {
            String contactFrom = SharedPreferencesHelper
                    .getInstance(activity).getContactFrom();
            boolean isC1ST = contactFrom.equals("c1st");
            boolean isNonCare = contactFrom.equals("non-care");
            if (isC1ST) {
                activity.startActivity(new Intent(activity, ContactSupportActivity.class));
            }
            else if (isNonCare) {
                activity.startActivity(new Intent(activity, ContactSupportNoCareActivity.class));
            }
        }else
            activity.startActivity(new Intent(activity, ContactActivity.class));
    }

    /**
     * Reads the selected car through MymService rather than the car repository. A V1 contract with
     * status 2 opens the pass screen without V2 eligibility. Otherwise the same screen opens with
     * V2 eligibility when isMobilityPassV2Enable allows it, and nothing happens when neither
     * holds.
     */
    private static void openMobilityPass(Activity activity) {
        if(MymService.getInstance().getSelectedCar() == null) return;

        UserContractBO userContractV1 = UserProfileService
                .getInstance()
                .getUserContract(MymService.getInstance().getUserEmail(),MymService.getInstance().getSelectedCar().getVin(), "MOBILITY_PASS_V1");

        if(userContractV1 != null && userContractV1.getStatus() == 2) {
            Intent intent = new Intent(activity, MobilityPassV1Activity.class);
            intent.putExtra("EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE", false);
            activity.startActivity(intent);
        } else if (isMobilityPassV2Enable(activity)) {
            Intent intent = new Intent(activity, MobilityPassV1Activity.class);
            intent.putExtra("EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE",  true);
            activity.startActivity(intent);

        }
    }

    /**
     * True only when a car is selected, the V2 switch is on and the car's protocol eligibility
     * lists "mobility_pass".
     */
    private static boolean isMobilityPassV2Enable(Activity activity) {
        if(MymService.getInstance().getSelectedCar() == null) return false;

        return SharedPreferencesHelper
                .getInstance(activity)
                .isMobilityPassV2Enabled() && MymService.getInstance().getSelectedCar().getProtocolsEligibility() != null
                && MymService.getInstance().getSelectedCar().getProtocolsEligibility().contains("mobility_pass") ;

    }

    /**
     * The navcozar service is checked in order: an existing "navcozar" service for the VIN opens
     * the services tabs; an eligible car with a NAVCOZAR contract opens the detail screen with
     * route 4; anything else selects the car tab.
     */
    private static void openBundleNavcoZar(Activity activity, ViewPager viewPager) {

        UserCarMergeBO carBO = getCurrentCar();
        if (carBO == null) return;
        UserContractBO userContreat = UserProfileService
                .getInstance()
                .getUserContract(carBO.getUserEmail(), carBO.getVin(), "NAVCOZAR");
        // The end date is boxed as a Long so that a missing contract or end date can stay null and
        // skip the day computation.
        Long endDate = userContreat != null && userContreat.getContractEndDate() != null
                ? userContreat.getContractEndDate().getTime() : null;
        long diff = 0;
        long diffDays = 0;
        if (endDate != null) {
            // The absolute gap is truncated to whole days, so it does not matter whether the date
            // is past or future. Example: an end date 10 days and 5 hours away gives 10, and one
            // that passed 30 days ago gives 30.
            diff =  endDate - new Date().getTime();
            diff = Math.abs(diff);
            diffDays = TimeUnit.MILLISECONDS.toDays(diff);
        }

        if(BOUserService.getInstance(activity).getServiceByIDAndVIN("navcozar",
                carBO.getVin()) != null) {

            Log.i("Deeplink","ConnectedServicesTabActivity");

            ConnectedServicesTabActivity.Companion.launchActivity(activity);

        } else if(MymUserCarBOEligibility.isNavCoZarEligible(carBO) && userContreat != null){

            Log.i("Deeplink","ConnectedServicesDetailActivity");

            Intent intent = new Intent(activity, ConnectedServicesDetailActivity.class);
            intent.putExtra(ConnectedServicesDetailActivity.Companion.getARG_ROUTE(), 4);
            // The expiry extra is added only for gaps of 60 days or less. A contract without an
            // end date keeps diffDays at 0 and therefore always sends 0.
            if (diffDays <= 60)
                intent.putExtra(ConnectedServicesDetailActivity.Companion.getARG_EXPIREDIN(), diffDays);

            activity.startActivity(intent);

        }else {
            Log.i("Deeplink","HomePage");

            openCarPage(viewPager);
        }
    }

    /**
     * Acts only on a DIMBO-eligible selected car. With no DIMBO contract it opens the services
     * tabs, and with one it opens the detail screen with route 6, adding the day gap when it is 60
     * days or less. It uses the same absolute day computation as openBundleNavcoZar.
     */
    private static void openDimbo(Activity activity) {
        UserCarMergeBO carBO = getCurrentCar();
        if (carBO == null) return;
        UserContractBO userContreat = UserProfileService
                .getInstance()
                .getUserContract(carBO.getUserEmail(), carBO.getVin(), "DIMBO");
        Long endDate = userContreat != null && userContreat.getContractEndDate() != null
                ? userContreat.getContractEndDate().getTime() : null;
        long diff = 0;
        long diffDays = 0;
        if (endDate != null) {
            diff =  endDate - new Date().getTime();
            diff = Math.abs(diff);
            diffDays = TimeUnit.MILLISECONDS.toDays(diff);
        }

        if(MymUserCarBOEligibility.isDimboEligible(carBO)){
            if(userContreat == null){
                Log.i("Deeplink","ConnectedServicesTabActivity");

                ConnectedServicesTabActivity.Companion.launchActivity(activity);
            }else {
                Log.i("Deeplink","ConnectedServicesDetailActivity");

                Intent intent = new Intent(activity, ConnectedServicesDetailActivity.class);
                intent.putExtra(ConnectedServicesDetailActivity.Companion.getARG_ROUTE(), 6);
                if (diffDays<= 60)
                    intent.putExtra(ConnectedServicesDetailActivity.Companion.getARG_EXPIREDIN(), diffDays);

                activity.startActivity(intent);
            }
        }
    }

    /**
     * Returns the text before the first "?", or the whole string when there is none. Example:
     * "vehicle?utm_campaign=x" gives "vehicle", and "?x" gives an empty string, which matches no
     * keyword.
     */
    private static String getDeeplinkPart (String deeplink) {
        if(deeplink.contains(INTERROGATION_POINT)){
            return deeplink.substring(0,deeplink.indexOf(INTERROGATION_POINT));
        } else return deeplink;
    }

    /**
     * May return null when no car is selected; most callers return early in that case.
     */
    private static UserCarMergeBO getCurrentCar(){

        return carRepository.getSelectedCarMMX();
    }

    /**
     * Acts only when the selected car is remote LEV eligible. The condition groups as ((contract
     * present and its status is not 2) or LEV demo on) and FAQ switch on. When that fails, the
     * first tab is shown. A selected car type of 4 is sent as "BEV", and any other value as
     * "PHEV".
     */
    private static void openChargingTips(Activity activity, ViewPager viewPager) {
        SharedPreferencesHelper sharedPreferences =  SharedPreferencesHelper.getInstance(activity);
        UserCarMergeBO currentCar = getCurrentCar();

        if(MymUserCarBOEligibility.isRemoteLevEligible(currentCar)) {
            UserContractBO userContractBO = UserProfileService
                    .getInstance()
                    .getUserContract(currentCar.getUserEmail(),currentCar.getVin(), "REMOTELEV");

            if((userContractBO != null && userContractBO.getStatus() != 2
                    || sharedPreferences.isLevDemoEnabled()) && sharedPreferences.isChargingTipsFaqEnable()) {
                String carType =  MymService.getInstance().getSelectedCar().getTypeVehicle() == 4
                        ? "BEV" : "PHEV";
                activity.startActivity(ActivityHelperKt.intentToWithExtras(activity, Activities.FaqChargingTipsActivity.INSTANCE,
                        LEV_CAR_TYPE, carType));
            }else
                viewPager.setCurrentItem(0);
        }
    }

    /**
     * Video tutorials share the documentation screen with the vehicledocumentation keyword.
     */
    private static void openVideosTutorials(Activity activity) {
        activity.startActivity(new Intent(activity, DocumentationActivity.class));
    }

    /**
     * Without a "club" contract for the selected car, the user is sent to the first tab. Otherwise
     * the club offer list opens on events.
     */
    private static void openDscpEvent(Activity activity, ViewPager viewPager) {
        UserCarMergeBO currentCar = getCurrentCar();
        if (currentCar == null) return;
        UserContractBO userContractBO = UserProfileService
                .getInstance()
                .getUserContract(currentCar.getUserEmail(), currentCar.getVin(), "club");
        if(userContractBO == null)
            viewPager.setCurrentItem(0);
        else
            ClubDSOfferListActivity.launchActivity(activity, ClubDSOfferListActivity.EVENT);
    }

    /**
     * Same contract check as openDscpEvent, but the club offer list opens on benefits instead of
     * events.
     */
    private static void openDscpPrivilege(Activity activity, ViewPager viewPager) {
        UserCarMergeBO currentCar = getCurrentCar();
        if (currentCar == null) return;
        UserContractBO userContractBO = UserProfileService
                .getInstance()
                .getUserContract(currentCar.getUserEmail(), currentCar.getVin(), "club");
        if(userContractBO == null)
            viewPager.setCurrentItem(0);
        else
            ClubDSOfferListActivity.launchActivity(activity, ClubDSOfferListActivity.BENEFIT);
    }
}
