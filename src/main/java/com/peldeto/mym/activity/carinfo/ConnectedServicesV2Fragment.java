/*
 * Builds the connected-services screen for the selected car by emptying a root container and
 * inflating exactly one layout into it, chosen from BTA and SmartApps V1 compatibility, whether
 * the secure code was validated for the VIN, and the BTA contract's level and status. refreshData
 * is the single entry point: it runs once the activity exists, on a UserContractBTASuccessEvent
 * received while the fragment is started, and on an OK result carrying the secure-code request
 * code. selectedCar, btaContract and btaPackLevel are reset on each refresh and read by the init
 * methods. Most BTA branches also swap in a comparison child fragment sized by the current pack
 * level.
 */
package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.carprotocol.strategy.bo.EnumProtocol;
import com.peldeto.gtm.GTMService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.interfaces.event.UserContractBTASuccessEvent;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

public class ConnectedServicesV2Fragment extends BaseFragment {
    /**
     * Brand labels substituted into the connect-pack title format string by setConnectPackText.
     */
    private static final String CITROEN = "CITROËN";
    private static final String PEUGEOT = "PEUGEOT";
    private static final String DS = "DS";

    private UserCarBO selectedCar;
    private UserContractBO btaContract;
    private int btaPackLevel;
    /**
     * Root view from onCreateView; setContentLayout appends into it and refreshData clears it, so
     * it must exist before any refresh.
     */
    private ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the framework attaches the returned view, and later layouts are added
        // inside it.
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_connected_services_v2, container, false);
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so container is already set when the first layout is added.
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so onEvent is delivered only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void refreshData() {
        // Clearing first makes a refresh replace the previous layout instead of stacking a second
        // one under it.
        container.removeAllViews();
        selectedCar = getSelectedCar();
        // Reset so values from an earlier refresh or car never reach the init methods; level 0
        // means no pack.
        btaContract = null;
        btaPackLevel = 0;
        // BTA takes precedence over SmartApps; a car with neither leaves the container empty.
        if (selectedCar.isBTACompatible()) {
            initBTA();
        } else if (selectedCar.isSmartAppsV1Compatible()) {
            //smartapps seul
            boolean isBluetoothActivated = bOUserService.getSmartAppsCarInfoBO(selectedCar.getVin()) != null;
            initSmartAppsOnly(isBluetoothActivated);
        }
    }

    /**
     * Marks the secure code as validated for the event's VIN before rebuilding, so initBTA's
     * isCodeSecureOK check can pass for that car.
     */
    public void onEvent(UserContractBTASuccessEvent event) {
        BTACodeSecureUtils.setCodeSecureSuccess(getContext(), event.getVin());
        refreshData();
    }

    private void initBTA() {
        // Three outcomes: no validated code gives the prompt to enter it, a contract with level
        // above 0 gives the subscribed view, anything else gives the subscribe offer.
        if (BTACodeSecureUtils.isCodeSecureOK(getContext(), selectedCar.getVin())) {
            //récupération info contract
            btaContract = UserProfileService.getInstance(getContext()).getUserContract(getUserEmail(), selectedCar.getVin(), "bta");
            // A null contract, or one with level 0 or lower, falls to initNoBTASubscribedYet; for
            // example, level 2 leads to the mapping layout.
            if (btaContract != null && btaContract.getLevel() > 0) {
                //souscrit à l'un des packs BTA
                //récupération du level de la dernière souscription
                //peut avoir déjà souscrit à un pack ou l'avoir été et avoir expiré
                btaPackLevel = btaContract.getLevel();
                //NIVEAU : 1 = Pack Monitoring, 2 = Pack Mapping, 3 = Pack Tracking
                initBTAPackSubscribed();
            } else {
                //aucun pack souscrit
                initNoBTASubscribedYet();
            }
        } else {
            initBTAMissingCodeSecure();
        }
    }

    /**
     * Reached only from initBTA when the code is not validated, so btaPackLevel is still 0 from
     * refreshData.
     */
    private void initBTAMissingCodeSecure() {
        ViewGroup childLayout = null;
        TextView txtConnectPacks = null;

        // This repeats the SmartApps lookup that refreshData does in its non-BTA branch; if it
        // succeeds, the Bluetooth-activated layout is used instead of the plain prompt.
        if (selectedCar.isSmartAppsV1Compatible() && bOUserService.getSmartAppsCarInfoBO(selectedCar.getVin())!=null) {
            childLayout = setContentLayout(R.layout.layout_connectivity_bluetooth_activated);
            txtConnectPacks = (TextView) childLayout.findViewById(R.id.connectPacksTitle);
            TextView txtBluetoothPackTitle = (TextView) childLayout.findViewById(R.id.connectPacksBLTitle);

            TextView txtHelp = (TextView) childLayout.findViewById(R.id.help);
            txtHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), SmartAppsInfoActivity.class));
                }
            });
            setConnectPackText(txtConnectPacks);
            setBleutoothPackText(txtBluetoothPackTitle);
        } else {

            childLayout = setContentLayout(R.layout.layout_connectivity_without_code_secure);

            txtConnectPacks = (TextView) childLayout.findViewById(R.id.connectPacksTitle);
            TextView txtBluetoothPackTitle = (TextView) childLayout.findViewById(R.id.connectPacksBLTitle);

            setBleutoothPackText(txtBluetoothPackTitle);
            setConnectPackText(txtConnectPacks);

            TextView txtConnectedServicesTitle1 = (TextView) childLayout.findViewById(R.id.connectedServicesTitle1);
            TextView txtConnectedServicesTitle2 = (TextView) childLayout.findViewById(R.id.connectedServicesTitle2);

            TextView txtHelp = (TextView) childLayout.findViewById(R.id.help);

            // This method only runs for BTA-compatible cars, so in practice SmartApps V1
            // compatibility decides between the two-part intro and the BTA-only intro.
            if (selectedCar.isBTACompatible() && selectedCar.isSmartAppsV1Compatible()) {
                txtHelp.setVisibility(View.VISIBLE);

                txtHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), SmartAppsInfoActivity.class));
                    }
                });

                txtConnectedServicesTitle1.setText(getString(R.string.ConnectedServices_Intro));
                txtConnectedServicesTitle2.setText(getString(R.string.ConnectedServices_Intro_Part2));
            } else {
                // INVISIBLE keeps the help link's space in the layout, and disabling it stops
                // taps.
                txtHelp.setVisibility(View.INVISIBLE);
                txtHelp.setEnabled(false);

                txtConnectedServicesTitle1.setText(getString(R.string.ConnectedServices_BTA_Intro));
                txtConnectedServicesTitle2.setVisibility(View.GONE);
            }
        }

        // Both layouts above must contain btn_code_secure and ic_question, since their lookups are
        // used without null checks.
        childLayout.findViewById(R.id.btn_code_secure).setOnClickListener(onClickCodeSecureEnter);

        initBTAPackCompareFragment(btaPackLevel);

        // The dialog call casts the context to BaseActivity, so the host activity must be one.
        ImageView icQuestion = (ImageView) childLayout.findViewById(R.id.ic_question);
        icQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getContext()).showInfoDialog(getString(R.string.ConnectedServices_BTA_CodeSecure_Title), getString(R.string.ConnectedServices_BTA_CodeSecure_Presentation));
            }
        });
    }

    /**
     * Used when the code is validated but there is no contract or its level is not above 0, so the
     * comparison below receives level 0.
     */
    private void initNoBTASubscribedYet() {

        ViewGroup childLayout = setContentLayout(R.layout.layout_connectivity_with_code_secure);
        TextView txtConnectPacks = (TextView) childLayout.findViewById(R.id.connectPacksTitle);
        TextView txtBluetoothPackTitle = (TextView) childLayout.findViewById(R.id.connectPacksBLTitle);
        setConnectPackText(txtConnectPacks);
        setBleutoothPackText(txtBluetoothPackTitle);
        TextView txtConnectedServicesTitle1 = (TextView) childLayout.findViewById(R.id.connectedServicesTitle1);
        TextView txtConnectedServicesTitle2 = (TextView) childLayout.findViewById(R.id.connectedServicesTitle2);
        final Button subscribe = (Button) childLayout.findViewById(R.id.subscribe);

        if (selectedCar.isBTACompatible() && selectedCar.isSmartAppsV1Compatible()) {
            txtConnectedServicesTitle1.setText(getString(R.string.ConnectedServices_Intro));
            txtConnectedServicesTitle2.setText(getString(R.string.ConnectedServices_Intro_Part2));
        } else {
            txtConnectedServicesTitle1.setText(getString(R.string.ConnectedServices_BTA_Intro));
            txtConnectedServicesTitle2.setVisibility(View.GONE);
        }
        initBTAPackCompareFragment(btaPackLevel);

        // With no e-boutique URL the subscribe button is hidden; otherwise the URL is read again
        // at click time rather than captured here.
        if (TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlEboutique())) {
            subscribe.setVisibility(View.GONE);
        } else {
            subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebviewEBoutiqueActivity.launchActivity(getContext(), Parameters.getInstance(getContext()).getUrlEboutique(), false);
                }
            });
        }
    }

    /**
     * Level 3 gets the tracking layout with no subscribe button and no comparison fragment; level
     * 2 gets mapping; any other level, e.g. 1 or 5, falls to monitoring. btaContract is non-null
     * here because initBTA calls this only after checking it.
     */
    private void initBTAPackSubscribed() {
        ViewGroup childLayout;
        TextView txtDetailTitle;
        TextView txtConnectPacks;

        if (3 == btaPackLevel) {
            childLayout = setContentLayout(R.layout.layout_connectivity_tracking);
            txtDetailTitle = (TextView) childLayout.findViewById(R.id.tracking_title);
            txtConnectPacks = (TextView) childLayout.findViewById(R.id.connectPacksTitle);
            setConnectPackText(txtConnectPacks);
        } else {
            final Button subscribe;
            if (2 == btaPackLevel) {
                childLayout = setContentLayout(R.layout.layout_connectivity_mapping);
                txtDetailTitle = (TextView) childLayout.findViewById(R.id.mapping_title);
                txtConnectPacks = (TextView) childLayout.findViewById(R.id.connectPacksTitle);
                setConnectPackText(txtConnectPacks);
            } else {
                //niveau 1 : Pack Monitoring
                childLayout = setContentLayout(R.layout.layout_connectivity_monitoring);
                txtDetailTitle = (TextView) childLayout.findViewById(R.id.monitoring_title);
                txtConnectPacks = (TextView) childLayout.findViewById(R.id.connectPacksTitle);
                setConnectPackText(txtConnectPacks);
            }
            subscribe = (Button) childLayout.findViewById(R.id.subscribe);
            if (TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlEboutique())) {
                subscribe.setVisibility(View.GONE);
            } else {
                subscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the click with the button's current label before opening the
                        // shop.
                        GTMService.getInstance(getContext()).pushClickEvent("Souscription", "Redirection", subscribe.getText().toString());
                        WebviewEBoutiqueActivity.launchActivity(getContext(), Parameters.getInstance(getContext()).getUrlEboutique(), false);
                    }
                });
            }
            initBTAPackCompareFragment(btaPackLevel);
        }
        TextView txtStartDate = (TextView) childLayout.findViewById(R.id.txt_date_start_value);
        TextView txtEndDate = (TextView) childLayout.findViewById(R.id.txt_date_end_value);
        // An active contract shows a check mark and its dates; otherwise the mark is removed and
        // the status code picks the text.
        if (btaContract.isBTAActive()) {
            //TODO : se baser sur le status du contrat, sur la date de fin ou sur les deux ??
            Drawable checked = ContextCompat.getDrawable(getContext(), R.drawable.ic_bta_contract_subscribed);
            txtDetailTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, checked, null);
            // Both dates are required; if either is null, both fields keep the layout's default
            // text.
            if (btaContract.getContractStartDate() != null && btaContract.getContractEndDate() != null) {
                // Formats as a locale-dependent date including the year.
                txtStartDate.setText(DateUtils.formatDateTime(getContext(), btaContract.getContractStartDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                txtEndDate.setText(DateUtils.formatDateTime(getContext(), btaContract.getContractEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            }
        } else {
            //contrat bta expiré ou autre cas
            txtDetailTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            //TODO pas de date start ni date end si le contrat n'est plus ACTIF ...
            txtStartDate.setText("-");
            // Start is already "-"; status 1 replaces it with the standby label and sets end to
            // "-", statuses 3, 4, 6, 7, 8 and 12 set only the end text (e.g. 4 gives start "-" and
            // end terminated), and any other code leaves the end field as inflated.
            int contractStatus = btaContract.getStatus();
            switch (contractStatus) {
                case 1:
                    txtStartDate.setText(getString(R.string.ConnectedVehicle_Status_Standby));
                    txtEndDate.setText("-");
                    break;
                case 4:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_Terminated_4));
                    break;
                case 3:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_Suspended_3));
                    break;
                case 6:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_Canceled_6));
                    break;
                case 7:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_TerminatedForLoss_7));
                    break;
                case 8:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_TerminatedExpired_8));
                    break;
                case 12:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_TerminatedStandbyTime_12));
                    break;
            }

        }
    }

    /**
     * Shows the Bluetooth icon on the start side and, only when activated, the check mark on the
     * end side; the tutorial link opens SmartAppsInfoActivity.
     */
    private void initSmartAppsOnly(boolean bluetoothActivated) {
        final ViewGroup childLayout = setContentLayout(R.layout.layout_connectivity_bluetooth);
        TextView btnTuto = (TextView) childLayout.findViewById(R.id.btn_tuto);
        TextView imagePicto = (TextView) childLayout.findViewById(R.id.IntegrateServices);

        Drawable imgActivated = getContext().getResources().getDrawable(R.drawable.ic_bta_contract_subscribed);
        Drawable imgBluetooth = getContext().getResources().getDrawable(R.drawable.icon_bluetooth);

        if (bluetoothActivated) {
            imagePicto.setCompoundDrawablesWithIntrinsicBounds(imgBluetooth, null, imgActivated, null);
        } else {
            imagePicto.setCompoundDrawablesWithIntrinsicBounds(imgBluetooth, null, null, null);
        }
        btnTuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SmartAppsInfoActivity.class));
            }
        });
    }

    private void initBTAPackCompareFragment(int currentBTAPackLevel) {
        //On remplace le fragment de comparaison s'il était présent
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_compare, ConnectedServicesCompareFragment.newInstance(currentBTAPackLevel, getSelectedCar().isSmartAppsV1Compatible())).commitAllowingStateLoss();
    }

    /**
     * TODO à déplacer dans la class de base ??
     *
     * @param resourceLayoutId
     * @return
     */
    private ViewGroup setContentLayout(int resourceLayoutId) {
        // The container is passed as parent so the child's layout attributes apply, but it is
        // added explicitly on the next line.
        ViewGroup childLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(resourceLayoutId, container, false);
        container.addView(childLayout);
        return childLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the secure-code request rebuilds the screen; a cancel leaves it
        // unchanged.
        if (BTACodeSecureActivity.REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                refreshData();
            }
        }
    }

    private View.OnClickListener onClickCodeSecureEnter = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GTMService.getInstance(getActivity()).pushClickEvent("Souscription", "Redirection", getString(R.string.Common_Login));
            Intent intent = new Intent(getContext(), BTACodeSecureActivity.class);
            // Started through the host activity with REQUEST_CODE, the value onActivityResult
            // checks.
            getActivity().startActivityForResult(intent, BTACodeSecureActivity.REQUEST_CODE);
        }
    };

    /**
     * Each brand check is independent, so if several were true the last one (DS, then Peugeot,
     * then Citroën) would win; if none is true, the layout text stays. Unlike the Bluetooth
     * setter, it needs a non-null view.
     */
    private void setConnectPackText(TextView txtConnectPack) {
        if (isCitroen()) {
            txtConnectPack.setText(getString(R.string.ConnectedServices_BrandConnectPack_Title, CITROEN));
        }
        if (isPeugeot()) {
            txtConnectPack.setText(getString(R.string.ConnectedServices_BrandConnectPack_Title, PEUGEOT));
        }
        if (isDS()) {
            txtConnectPack.setText(getString(R.string.ConnectedServices_BrandConnectPack_Title, DS));
        }
    }

    private void setBleutoothPackText(TextView txtBluetoothPack) {
        // Tolerates layouts that lack the Bluetooth title view.
        if (null != txtBluetoothPack) {
            txtBluetoothPack.setText(getString(R.string.ConnectedServices_InegratedServices));
        }
    }
}
