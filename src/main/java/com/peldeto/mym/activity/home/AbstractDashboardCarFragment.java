/*
 * Shows the selected car's picture, a closable teasing card that promotes one connected service,
 * and a snackbar for scan download results. refreshTeasingMessage drops any previous card and
 * calls initTeasingMessageView. That method applies the eligibility and 15-day close checks,
 * inflates the card and fills it from the first stored PromotedService that
 * isPromotedServiceDisplayed accepts. A button click records the shown service per VIN in
 * SharedPreferencesHelper, where later display checks read it, and initActivityToPushFoward then
 * opens the matching screen. onEvent turns download completion or failure into
 * displayScanMyCarDownloadStatus.
 */
package com.peldeto.mym.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.base.view.activities.ConnectedServicesDetailActivity;
import com.base.view.activities.ConnectedServicesTabActivity;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.bouser.mym.bo.PromotedService;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.carinfo.TutorialVideosActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.VideoUtillsKt;

import fr.cynenex.scanmycar.plugin.Event;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class AbstractDashboardCarFragment extends BaseFragment {

    /** Image of the car */
    protected ImageView imageDashboardCar;

    /**
     * The card attached to the shortcuts layout, or null. refreshTeasingMessage uses it to remove
     * the previous card.
     */
    private ViewGroup layoutTeasingMessage;

    private CoordinatorLayout coordinatorLayout;

    /**
     * Reassigned from the singleton on every isPromotedServiceDisplayed call.
     */
    private UserProfileService userProfileService;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // imageDashboardCar is not assigned in this class, so a subclass must set it before this
        // runs.
        refreshImage(getSelectedCar());
    }

    protected void refreshImage(final UserCarBO selectedCar) {
        if (selectedCar == null) {
            Logger.get().w(AbstractDashboardCarFragment.class, "", "refreshImage", "selectedCar is null");
            return;
        }

        // Clearing first keeps the previous car's picture from showing while Glide loads the new
        // URL.
        imageDashboardCar.setImageDrawable(null);
        Glide.with(getActivity())
                .load(selectedCar.getUrlVisuel())
                .into(imageDashboardCar);
    }

    protected void refreshTeasingMessage(final ViewGroup layout, final UserCarBO userCarBO, final UserContractBO userContractBO) {
        // Overload that fetches the preferences helper from the fragment's context.
        refreshTeasingMessage(layout, userCarBO, SharedPreferencesHelper.getInstance(getContext()), userContractBO);
    }

    protected void refreshTeasingMessage(final ViewGroup layoutBottomRightShortcuts, final UserCarBO userCarBO,
                                         final SharedPreferencesHelper sharedPreferencesHelper, final UserContractBO userContractBO) {
        // Removing the old card and nulling the field must come first, because
        // initTeasingMessageView inflates the card and looks up title, message and button only
        // when the field is null.
        layoutBottomRightShortcuts.removeView(this.layoutTeasingMessage);
        this.layoutTeasingMessage = null;
        initTeasingMessageView(layoutBottomRightShortcuts, sharedPreferencesHelper, userCarBO, userContractBO);
    }

    protected void initTeasingMessageView(final ViewGroup layoutBottomRightShortcuts,
                                          final SharedPreferencesHelper sharedPreferencesHelper,
                                          final UserCarBO userCarBO, final UserContractBO userContractBO) {

        // Cars passing isO2CEligible never get the card.
        if (MymUserCarBOEligibility.isO2CEligible(userCarBO)) {
            return;
        }

        Date dateCloseFlash = sharedPreferencesHelper.getDateCloseConnectedNotificationsBubble(userCarBO.getVin());
        if (dateCloseFlash != null) {
            // Math.abs treats a future close date like a past one. toDays truncates, so a bubble
            // closed 14 days 23 hours ago counts as 14 and stays hidden until day 15.
            long diff = Math.abs(dateCloseFlash.getTime() - new Date().getTime());
            long days = TimeUnit.MILLISECONDS.toDays(diff);

            if (days < 15L) {
                Logger.get().i(getClass(), "", "initTeasingMessageView", "No display connected notifications bubble, because it is closed the last time since " + days + " days");
                return;
            }
        }

        TextView title = null;
        TextView message = null;
        TextView button = null;
        if (layoutTeasingMessage == null) {
            // Inflated against the shortcuts layout with attachToRoot false, then added
            // explicitly.
            this.layoutTeasingMessage = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_card_dashboard_teasing_message, layoutBottomRightShortcuts, false);
            layoutBottomRightShortcuts.addView(this.layoutTeasingMessage);
            UIUtils.addRippleToBackground(this.layoutTeasingMessage.getChildAt(1));
            title = this.layoutTeasingMessage.findViewById(R.id.notifications_bubble_title);
            message = this.layoutTeasingMessage.findViewById(R.id.notifications_bubble_subtitle);
            button = this.layoutTeasingMessage.findViewById(R.id.notifications_bubble_btn_discover);
        }

        // Only the first service that passes the display check is shown. If none passes, the card
        // stays attached but GONE.
        PromotedService promotedService = getPromotedService(userCarBO);

        if (promotedService != null) {
            title.setText(promotedService.getTitle());
            message.setText(promotedService.getText());
            button.setText(promotedService.getCta());
            button.setOnClickListener(v -> {
                // Storing the clicked service per VIN makes the display check skip that same entry
                // later for serviceslist and videos. dimbo_discover also stores a close date, so
                // it can return after 3 days.
                if ("serviceslist".equals(promotedService.getServiceCode())) {
                    SharedPreferencesHelper.getInstance(getActivity()).setNotificationBubbleServicesList(promotedService, userCarBO.getVin());
                } else if ("videos".equals(promotedService.getServiceCode())) {
                    SharedPreferencesHelper.getInstance(getActivity()).setNotificationBubbleVideos(promotedService, userCarBO.getVin());
                } else if ("dimbo_discover".equals(promotedService.getServiceCode())) {
                    SharedPreferencesHelper.getInstance(getActivity()).setNotificationBubbleDimboDiscover(promotedService, userCarBO.getVin());
                    sharedPreferencesHelper.setCloseConnectedNotificationsBubbleDimboDiscover(userCarBO.getVin());
                }
                initActivityToPushFoward(promotedService.getServiceCode());
            });

            // Closing tags the click, starts the 15-day quiet period for this VIN and hides the
            // card without detaching it.
            this.layoutTeasingMessage.findViewById(R.id.notifications_bubble_btn_close).setOnClickListener(view -> {
                taggingRepository.pushClickEvent("HOME_CONNECTEDSERVICES_PROMOTION", "CLICK_HIDE_BUTTON", "CLOSE_CONNECTEDSERVICES_PROMOTION", "");
                sharedPreferencesHelper.setCloseConnectedNotificationsBubble(userCarBO.getVin());
                this.layoutTeasingMessage.setVisibility(View.GONE);
            });

        } else {
            this.layoutTeasingMessage.setVisibility(View.GONE);
        }
    }

    private PromotedService getPromotedService(final UserCarBO userCarBO) {
        // List order is the priority: the first displayable entry wins, and a null or empty list
        // gives null.
        List<PromotedService> promotedServices = SharedPreferencesHelper.getInstance(getContext()).getPromotedServices();

        if (promotedServices != null && !promotedServices.isEmpty()) {
            for (PromotedService _promotedService : promotedServices) {
                if (isPromotedServiceDisplayed(_promotedService, userCarBO)) {
                    return _promotedService;
                }
            }
        }
        return null;
    }

    private boolean isPromotedServiceDisplayed(final PromotedService promotedService, final UserCarBO userCarBO) {
        boolean result = false;
        userProfileService = UserProfileService.getInstance();
        String serviceCode = promotedService.getServiceCode();
        switch (serviceCode) {
            // Shown to cars that are SmartAppsV1-compatible or pass isCEAEligible and have no last
            // car info for this VIN yet.
            case "smartappsv1":
                if ((userCarBO.isSmartAppsV1Compatible() || MymUserCarBOEligibility.isCEAEligible(userCarBO))
                        && getLastCarInfo(userCarBO.getVin()) == null) {
                    result = true;
                }
                break;
            // nac, tmts, remotelev and dimbo_lead share one rule: the car has the matching
            // eligibility and the user holds no contract of the matching type for this VIN. For
            // example, a car eligible for NAC whose user holds a NAVCO contract gets no nac card.
            case "nac":
                UserContractMergeBO navCoContract = userProfileService.getUserContract(getUserEmail(), userCarBO.getVin(), "NAVCO");
                if (MymUserCarBOEligibility.hasEligibility(userCarBO, "NAC") && navCoContract == null) {
                    result = true;
                }
                break;
            case "tmts":
                UserContractMergeBO tmTsContract = userProfileService.getUserContract(getUserEmail(), userCarBO.getVin(), "TMTS");
                if (MymUserCarBOEligibility.hasEligibility(userCarBO, "tmts") && tmTsContract == null) {
                    result = true;
                }
                break;
            case "remotelev":
                UserContractMergeBO remoteLevContract = userProfileService.getUserContract(getUserEmail(), userCarBO.getVin(), "REMOTELEV");
                if (MymUserCarBOEligibility.hasEligibility(userCarBO, "remotelev") && remoteLevContract == null) {
                    result = true;
                }
                break;
            case "serviceslist":

                // Any of these eligibilities, or an active REMOTELEV service on a car eligible for
                // it, qualifies. The entry is then shown unless it equals the one last clicked for
                // this VIN.
                if ((MymUserCarBOEligibility.isConnectedCar(userCarBO) || MymUserCarBOEligibility.hasEligibility(userCarBO, "zar") ||
                        MymUserCarBOEligibility.hasEligibility(userCarBO, "NAC") || MymUserCarBOEligibility.isTmTsEligible(userCarBO) ||
                        MymUserCarBOEligibility.isNavCoZarEligible(userCarBO)) || (userRepository.isServiceActive("REMOTELEV") && MymUserCarBOEligibility.isRemoteLevEligible(userCarBO))) {

                    PromotedService promotedServiceLastShown = SharedPreferencesHelper.getInstance(getActivity()).getNotificationBubbleServicesList(userCarBO.getVin());

                    if ((promotedServiceLastShown == null) || (!promotedServiceLastShown.equals(promotedService))) {
                        result = true;
                    }
                }

                break;

            case "videos":

                PromotedService promotedServiceLastShown = SharedPreferencesHelper.getInstance(getActivity()).getNotificationBubbleVideos(userCarBO.getVin());

                // Shown when it differs from the last clicked videos entry and the playlist holds
                // at least one video, which is the same check the click handler makes before
                // launching.
                if ((promotedServiceLastShown == null ||
                        !promotedServiceLastShown.equals(promotedService))) {
                    List<PlaylistBO> videos = VideoUtillsKt.getVideoPlayList();
                    if(videos != null && videos.size() > 0)
                        result = true;
                }

                break;

            case "dimbo_lead":
                UserContractMergeBO userDimboContract = userProfileService.getUserContract(getUserEmail(), userCarBO.getVin(), "DIMBO");
                if (MymUserCarBOEligibility.hasEligibility(userCarBO, "dimbo") && userDimboContract == null) {
                    result = true;
                }
                break;

            case "dimbo_discover":

                PromotedService promotedServiceDimboDiscover = SharedPreferencesHelper.getInstance(getActivity()).getNotificationBubbleDimboDiscover(userCarBO.getVin());
                Date dateCloseFlashDimboDiscover = SharedPreferencesHelper.getInstance(getActivity()).getDateCloseConnectedNotificationsBubbleDimboDiscover(userCarBO.getVin());
                // days stays 0 when no close date is stored, so only the 'never shown' or
                // 'different entry' conditions can pass.
                long days = 0;
                if (dateCloseFlashDimboDiscover != null) {
                    long diff = Math.abs(dateCloseFlashDimboDiscover.getTime() - new Date().getTime());
                    days = TimeUnit.MILLISECONDS.toDays(diff);
                }

                // Applies only to cars without dimbo eligibility. For example, the same entry
                // clicked 4 days ago gives days = 4 ≥ 3 and shows again, while 2 days keeps it
                // hidden.
                if (!MymUserCarBOEligibility.hasEligibility(userCarBO, "dimbo")
                        && (promotedServiceDimboDiscover == null || !promotedServiceDimboDiscover.equals(promotedService) || days >= 3)) {
                    result = true;
                }
                break;

            // Unknown service codes are never displayed.
            default:

                break;
        }
        return result;
    }

    protected void initActivityToPushFoward(String promotedServiceCode){
        // Routes the card button by service code. Codes without a case, such as serviceslist, nac,
        // tmts and remotelev, tag the click and open the connected services tabs.
        switch (promotedServiceCode){
            case "smartappsv1" :
                ConnectedServicesDetailActivity.Companion.launchActivity(getActivity(), 0);
                break;

            case "dimbo_lead" :
                taggingRepository.pushClickEvent("HOME_DIMBO", "CLICK_GET_SERVICES", "LABEL_DIMBO_OPEN_CONNECTED_SERVICES", "");
                ConnectedServicesTabActivity.Companion.launchActivity(getActivity(), true);
                break;

            case "videos" :
                // With no videos the click does nothing. The list is copied into an ArrayList for
                // the launch call.
                List<PlaylistBO> videos = VideoUtillsKt.getVideoPlayList();
                if(videos != null && videos.size() > 0) {
                    TutorialVideosActivity.launchActivity(getActivity(), new ArrayList(videos));
                }

                break;
            case "dimbo_discover" :
                taggingRepository.pushClickEvent("HOME_DIMBO", "CLICK_CALL_DEALER", "LABEL_DIMBO_CALL_DEALER", "");
                // The first preferred APV dealer is reached through ACTION_DIAL, which opens the
                // dialer with the number filled in rather than placing the call. With no preferred
                // dealer, the dealer locator opens instead.
                List<DealerBO> listDealers = UserProfileService.getInstance().listUserPrefererredDealers(getUserEmail(), EnumBusiness.APV);
                if (listDealers == null || listDealers.isEmpty()) {
                    startActivity(new Intent(getContext(), DealerLocatorActivity.class));
                } else {
                    DealerBO dealer = listDealers.get(0);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + dealer.getPhoneNumber()));
                    startActivity(intent);
                }
                break;
            default:
                taggingRepository.pushClickEvent("HOME_CONNECTEDSERVICES_PROMOTION", "CLICK_MORE", "OPEN_CONNECTED_SERVICES", "");
                ConnectedServicesTabActivity.Companion.launchActivity(getActivity());
            break;
        }
    }

    /**
     * Only download completion and failure act; every other Event is ignored.
     */
    public void onEvent(final Event event) {

        switch (event) {
            case DOWNLOAD_VEHICLE_COMPLETE :
                displayScanMyCarDownloadStatus(true);
                break;
            case DOWNLOAD_VEHICLE_FAILED:
                displayScanMyCarDownloadStatus(false);
                break;
            default: break;
        }
    }

    private void displayScanMyCarDownloadStatus(boolean success) {
        // The fragment's view must exist and contain snackbarLayout, which is looked up on each
        // call.
        coordinatorLayout = getView().findViewById(R.id.snackbarLayout);
        // Empty text with a 5000 ms duration; the custom layout added below supplies the content.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "", 5000);

        // Snackbar layout
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        // Snackbar view
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View snackbarView = inflater.inflate(R.layout.smc_snack_bar_layout, null);
        TextView textView = snackbarView.findViewById(R.id.textSnackbar);
        ImageView imageView = snackbarView.findViewById(R.id.snack_bar_error_icon);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Success / Fail Snackbar config
        if (success) {
            imageView.setVisibility(View.GONE);
            snackbarLayout.setBackgroundColor(getActivity().getColor(R.color.color_scanmycar_doc_success));
            textView.setTextColor(getActivity().getColor(R.color.color_scanmycar_doc_success_text));
        } else {
            snackbarLayout.setBackgroundColor(getActivity().getColor(R.color.color_scanmycar_doc_fail));
            textView.setTextColor(getActivity().getColor(R.color.color_scanmycar_doc_fail_text));
        }
        // Showing either result clears the stored download-action flag.
        SharedPreferencesHelper.getInstance(getActivity()).setPrefScanMyCarVehicleDownloadAction(false);
        // Index 0 places the custom view before the snackbar's own children.
        snackbarLayout.addView(snackbarView, 0);
        snackbar.show();
    }

}
