/*
 * Shows the detail page for the selected car's NAVCO and ZAR contracts: start and end dates or a
 * status label for each, a price note, and a button that opens the e-boutique web view.
 * refreshData rebuilds the whole page each time and reads both contracts again from
 * UserProfileService. It runs once the activity is created, again after BTACodeSecureActivity
 * returns RESULT_OK, and whenever a UserContractBTASuccessEvent arrives. The fragment is on the
 * default EventBus only between onStart and onStop, so events posted while it is stopped are not
 * delivered to it.
 */
package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.interfaces.event.UserContractBTASuccessEvent;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

public class NavCoServiceFragment extends BaseFragment {


    private TextView txt_date_start_nav;
    private TextView txt_date_end_nav;
    private TextView txt_date_start_zag;
    private TextView txt_date_end_zag;
    private LinearLayout navDatesLayout;
    private LinearLayout zagDatesLayout;
    private TextView price;
    private Button eShopButton;
    /**
     * Root view returned by onCreateView. refreshData empties it, and setContentLayout adds the
     * newly inflated page to it.
     */
    private ViewGroup container;

    /**
     * Set in onActivityCreated before the first refreshData, which calls it on every run.
     */
    private UserProfileService userProfileService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_connected_services_v2, container, false);
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userProfileService = UserProfileService.getInstance(getActivity());
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must stay paired with the unregister in onStop, because EventBus refuses a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {

        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void refreshData() {
        // Clearing first makes each call replace the page instead of stacking a second copy. Every
        // view field below is then looked up again in the new layout.
        container.removeAllViews();
        ViewGroup layoutNavCo = setContentLayout(R.layout.layout_navco);

        TextView title = (TextView) layoutNavCo.findViewById(R.id.txt_title);
        title.setText(getString(R.string.Services_Navigation_Card));
        ImageView icon = (ImageView) layoutNavCo.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_navco_service_detail);
        icon.setPadding(0, 0, 0, 0);

        TextView connectPacksBLTitle = (TextView) layoutNavCo.findViewById(R.id.connectPacksBLTitle);
        // The subscribed icon is the default here. The no-NAVCO branch below clears it.
        connectPacksBLTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bta_contract_subscribed, 0);
        connectPacksBLTitle.setText(getString(R.string.Services_Navigation_Card_Status_Navco, getString(R.string.brand_name_display)));
        UserContractBO navco = userProfileService.getUserContract(userProfileService.getConnectedUser(), getSelectedCar().getVin(),
                "NAVCO");
        UserContractBO zar = userProfileService.getUserContract(userProfileService.getConnectedUser(), getSelectedCar().getVin(),
                "ZAR");

        TextView description = (TextView) layoutNavCo.findViewById(R.id.description);
        description.setText(getString(R.string.Services_Navigation_Intro_Navco, getString(R.string.brand_name_display)));


        eShopButton = (Button) layoutNavCo.findViewById(R.id.eShopButton);
        eShopButton.setOnClickListener(onClickEShop);

        // INVISIBLE rather than GONE keeps the button's space in the layout when no e-boutique URL
        // is configured.
        if (Parameters.getInstance(getActivity()).getUrlEboutiqueNavco().isEmpty()) {
            eShopButton.setVisibility(View.INVISIBLE);
        }

        txt_date_start_nav = (TextView) layoutNavCo.findViewById(R.id.txt_date_start_nav);
        txt_date_end_nav = (TextView) layoutNavCo.findViewById(R.id.txt_date_end_nav);

        txt_date_start_zag = (TextView) layoutNavCo.findViewById(R.id.txt_date_start_zag);
        txt_date_end_zag = (TextView) layoutNavCo.findViewById(R.id.txt_date_end_zag);
        navDatesLayout = (LinearLayout) layoutNavCo.findViewById(R.id.datesLayout);
        zagDatesLayout = (LinearLayout) layoutNavCo.findViewById(R.id.zagDatesLayout);
        price = (TextView) layoutNavCo.findViewById(R.id.price);

        if (isDS()) {
            layoutNavCo.setBackgroundColor(Color.WHITE);
            txt_date_start_nav.setTextColor(getResources().getColor(R.color.ServicesNavigationDateColor));
            txt_date_end_nav.setTextColor(getResources().getColor(R.color.ServicesNavigationDateColor));
            txt_date_start_zag.setTextColor(getResources().getColor(R.color.ServicesNavigationDateColor));
            txt_date_end_zag.setTextColor(getResources().getColor(R.color.ServicesNavigationDateColor));
        }

        // The price note is hidden only when both contracts exist. Otherwise its text and padding
        // are chosen below, depending on whether NAVCO exists.
        if (navco != null && zar != null) {
            price.setVisibility(View.GONE);
        }

        if (navco != null) {
            // Status 1 shows the standby label in the start field and "-" as the end. Status 2
            // shows the contract start and end dates, formatted with the year for the device
            // locale. For 3, 4 and 6, the start is "-" and the end is the suspended, terminated or
            // canceled label. Any other value, 5 included, shows "-" in both.
            switch (navco.getStatus()) {
                // standby
                case 1:
                    txt_date_start_nav.setText(getString(R.string.ConnectedVehicle_Status_Standby));
                    txt_date_end_nav.setText("-");
                    break;
                // in service
                case 2:
                    txt_date_start_nav.setText(DateUtils.formatDateTime(getContext(), navco.getContractStartDate().getTime(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                    txt_date_end_nav.setText(DateUtils.formatDateTime(getContext(), navco.getContractEndDate().getTime(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                    break;
                case 3:
                    txt_date_start_nav.setText("-");
                    txt_date_end_nav.setText(getString(R.string.ConnectedVehicle_Status_Suspended_3));
                    break;
                case 4:
                    txt_date_start_nav.setText("-");
                    txt_date_end_nav.setText(getString(R.string.ConnectedVehicle_Status_Terminated_4));
                    break;
                case 6:
                    txt_date_start_nav.setText("-");
                    txt_date_end_nav.setText(getString(R.string.ConnectedVehicle_Status_Canceled_6));
                    break;
                default:
                    txt_date_start_nav.setText("-");
                    txt_date_end_nav.setText("-");
            }
            // With a NAVCO contract, the intro description is hidden and the price note shows the
            // ZAR price text with no top padding.
            description.setVisibility(View.GONE);
            price.setPadding(0, 0, 0, 0);
            price.setText(getString(R.string.Services_Navigation_ZAR_Price));
            connectPacksBLTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bta_contract_subscribed, 0);
        } else {
            // Without NAVCO, 20 dp of top padding is converted to pixels by the display density
            // (for example 20 × 2.0 = 40 px). The NAVCO date block is hidden and the title icon is
            // cleared.
            price.setPadding(0, (int) (20 * getActivity().getResources().getDisplayMetrics().density), 0, 0);
            price.setText(getString(R.string.Services_Navigation_Intro_Price));
            navDatesLayout.setVisibility(View.GONE);
            connectPacksBLTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        TextView txtTitleZar = (TextView) layoutNavCo.findViewById(R.id.txt_title_zar);
        if (zar != null) {
            // Uses the same status mapping as NAVCO. In addition, the ZAR title shows the
            // subscribed icon only for statuses 1 and 2 and is cleared for every other status.
            switch (zar.getStatus()) {
                // standby
                case 1:
                    txt_date_start_zag.setText(getString(R.string.ConnectedVehicle_Status_Standby));
                    txt_date_end_zag.setText("-");
                    txtTitleZar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bta_contract_subscribed, 0);
                    break;
                // in service
                case 2:
                    txt_date_start_zag.setText(DateUtils.formatDateTime(getContext(), zar.getContractStartDate().getTime(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                    txt_date_end_zag.setText(DateUtils.formatDateTime(getContext(), zar.getContractEndDate().getTime(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                    txtTitleZar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bta_contract_subscribed, 0);
                    break;
                case 3:
                    txt_date_start_zag.setText("-");
                    txt_date_end_zag.setText(getString(R.string.ConnectedVehicle_Status_Suspended_3));
                    txtTitleZar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case 4:
                    txt_date_start_zag.setText("-");
                    txt_date_end_zag.setText(getString(R.string.ConnectedVehicle_Status_Terminated_4));
                    txtTitleZar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case 6:
                    txt_date_start_zag.setText("-");
                    txt_date_end_zag.setText(getString(R.string.ConnectedVehicle_Status_Canceled_6));
                    txtTitleZar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                default:
                    txt_date_start_zag.setText("-");
                    txt_date_end_zag.setText("-");
                    txtTitleZar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The button text set here is also what the click handler passes on as the web view
            // title.
            eShopButton.setText(getString(R.string.Common_Extend_Services));
        } else {
            zagDatesLayout.setVisibility(View.GONE);
            txtTitleZar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // With neither contract, the button keeps the text from the layout.
            if (navco != null) {
                eShopButton.setText(getString(R.string.ConnectedServices_BTA_SubscribeMoreButton));
            }
        }
    }

    /**
     * Reads eShopButton at click time, so it uses the button from the latest refresh and passes
     * its current text under TITLE_KEY.
     */
    private View.OnClickListener onClickEShop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = eShopButton.getText().toString();
            Intent intent = new Intent(getContext(), WebviewEBoutiqueNavCoActivity.class);
            Bundle b = new Bundle();
            b.putString(WebviewEBoutiqueNavCoActivity.TITLE_KEY, title);
            intent.putExtras(b);
            getActivity().startActivity(intent);
        }
    };

    /**
     * Set content layout to main layout
     *
     * @param layoutResID: layout to add
     */
    private ViewGroup setContentLayout(int layoutResID) {
        // Inflating against the container with attachToRoot false gives the view the container's
        // layout params. addView then attaches it exactly once.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResID, container, false);
        container.addView(layout);
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only when the secure-code request finishes with RESULT_OK. Canceled or
        // unrelated results leave the page unchanged.
        if (BTACodeSecureActivity.REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                refreshData();
            }
        }
    }

    /**
     * Display user contracts.
     */
    public void onEvent(UserContractBTASuccessEvent event) {
        // Records the secure-code success for the event's VIN, then redraws so the page reads the
        // contracts again.
        BTACodeSecureUtils.setCodeSecureSuccess(getContext(), event.getVin());
        refreshData();
    }

}
