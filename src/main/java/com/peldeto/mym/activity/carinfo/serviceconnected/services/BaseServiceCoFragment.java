/*
 * Base for connected-service screens built on a shared layout whose container holds expandable
 * service items. onCreateView inflates the layout, then calls findViewById, initView, setListener
 * and openView in that order. Subclasses that override these hooks must fill llContainer before
 * openView runs. Helpers let subclasses show contract dates derived from a contract status, raise
 * a simple OK dialog, and open a subscription URL after fetching an ID token, either in a web view
 * or in a browser. The preferences helper is set in onAttach and cleared in onDetach.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected.services;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.base.domain.entities.AMError;
import com.base.domain.entities.AuthentManagerCallback;
import com.peldeto.bouser.mym.bo.ServicesConnectedBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragmentNew;
import com.peldeto.mym.activity.SamsWebViewActivity;
import com.peldeto.mym.smartaccess.StepsManager;
import com.peldeto.mym.utilities.EncryptionUtilsRSA;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.view.InappBrowser;
import com.peldeto.mym.view.InfoContractView;
import com.peldeto.mym.view.ItemExpandableView;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public abstract class BaseServiceCoFragment extends BaseFragmentNew {

    /**
     * Holds the service item views; openView inspects its children, so subclasses must populate it
     * in initView or setListener.
     */
    protected LinearLayout llContainer;
    protected UserProfileService userProfileService;
    /**
     * Set by subclasses; both initDateContract and the subscription flow test it for null before
     * they use it.
     */
    protected ServicesConnectedBO servicesConnectedBO;
    /**
     * Non-null only between onAttach and onDetach; initDateContract dereferences it, so that
     * helper throws if called while the fragment is detached.
     */
    protected SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewToInflate = inflater.inflate(R.layout.fragment_service_co_default, container, false);
        findViewById(viewToInflate);
        initView();
        setListener();
        openView();
        return viewToInflate;
    }

    protected void openView() {
        // A single child is expanded and its toggle disabled; with zero or several children
        // nothing changes. The cast assumes that the single child is an ItemExpandableView.
        if (llContainer.getChildCount() == 1) {
            ItemExpandableView item = (ItemExpandableView) llContainer.getChildAt(0);
            item.openView();
            item.disableExpandable();
        }
    }

    @Override
    protected void findViewById(View parent) {
        llContainer = parent.findViewById(com.peldeto.mym.mypeugeot.R.id.container);
    }

    @Override
    protected void initView() {
        userProfileService = UserProfileService.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sharedPreferencesHelper = null;
    }

    /**
     * Chooses start and end labels from the contract status and fills the info view with exactly
     * those two rows. It shows the renewal text when SAMS is enabled, a subscription URL exists
     * and a TextView was passed. Both labels start as "-", so any slot a status leaves unset keeps
     * a dash.
     */
    protected void initDateContract(final UserContractBO userContractBO, String status, InfoContractView infoContractView, TextView tvRenewalContract) {
        String startDate = "-";
        String endDate = "-";
        // Status 1 puts the standby text in the start slot. Status 2 formats both dates directly,
        // so both must be non-null. Statuses 3, 4, 6, 8 and 102 put a status text in the end slot
        // and leave the start as a dash.
        switch (userContractBO.getStatus()) {
            case 1:
                startDate = getString(R.string.ConnectedVehicle_Status_Standby);
                break;
            case 2:
                startDate = DateUtils.formatDateTime(getContext(), userContractBO
                        .getContractStartDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                endDate = DateUtils.formatDateTime(getContext(), userContractBO
                        .getContractEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                break;
            case 3:
                endDate = getString(R.string.ConnectedVehicle_Status_Suspended_3);
                break;
            case 4:
                endDate = getString(R.string.ConnectedVehicle_Status_Terminated_4);
                break;
            case 6:
                endDate = getString(R.string.ConnectedVehicle_Status_Canceled_6);
                break;
            case 102:
                endDate = getString(R.string.ConnectedVehicle_Status_PendingIdentification);
                break;
            case 8:
                endDate = getString(R.string.ConnectedVehicle_Status_TerminatedExpired_8);
                break;
            default:
                // Any other status shows both dates only when both exist; if either is missing,
                // both stay "-". Example: status 5 with a null end date yields "-" and "-".
                if (userContractBO.getContractStartDate() != null && userContractBO.getContractEndDate() != null) {
                    startDate = DateUtils.formatDateTime(getContext(), userContractBO
                            .getContractStartDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                    endDate = DateUtils.formatDateTime(getContext(), userContractBO
                            .getContractEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                }
                break;
        }
        // Clearing first makes repeated calls replace the rows rather than append to them.
        infoContractView.clear();
        infoContractView.add(getString(R.string.Services_Contract_Start), startDate);
        infoContractView.add(getString(R.string.Services_Contract_End), endDate);
        infoContractView.setVisibility(View.VISIBLE);

        // This is the only place that makes the renewal text visible, and nothing hides it, so
        // once shown it stays visible after later calls that fail this test.
        if(sharedPreferencesHelper.isSamsEnabled() && this.servicesConnectedBO != null && !TextUtils.isEmpty(servicesConnectedBO.getSubscriptionURL()) && tvRenewalContract != null){

            tvRenewalContract.setVisibility(View.VISIBLE);
            tvRenewalContract.setText(R.string.ConnectedServices_Contract_Renewal_Button);
        }
    }

    /**
     * title is a string resource id used as the dialog message. ctx must be a BaseActivity, which
     * shows the dialog and hides it when OK is tapped.
     */
    protected void showDialog(final int title) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setMessage(getString(title))
                .setPositiveButton(getString(R.string.Common_Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseActivity) ctx).hideDialog();
                    }
                });
        ((BaseActivity) ctx).showDialog(dialogBuilder);
    }

    /**
     * Opens the subscription URL with the ID token inserted, either in a web view (free service) or in the in-app browser.
     */
    protected void subscriptionSAMSinSSOInWebview(boolean needWebView) {
        String sourceApplication = getContext().getResources().getString(R.string.tracking_source_ga_subscription_sams);
        if(this.servicesConnectedBO != null && !TextUtils.isEmpty(this.servicesConnectedBO.getSubscriptionURL())) {
            // The web view is used only when the caller asks for it and the price is exactly zero;
            // getPrice must be non-null. Example: needWebView true and price 0 gives the web view,
            // while price 4.99 gives the in-app browser.
            boolean inWebView = needWebView && (this.servicesConnectedBO.getPrice()).doubleValue() == 0.0D;
            // The overlay appears before the asynchronous token request and is hidden first thing
            // in both callbacks.
            this.showOverlayProgress(true);
            this.pimsUseCase.getIDToken(new AuthentManagerCallback<String>() {
                public void onSuccess(String idToken) {
                    Log.d(BaseServiceCoFragment.class.getSimpleName(), "getIDToken:onSuccess -> onSucess");
                    BaseServiceCoFragment.this.showOverlayProgress(false);
                    StepsManager.getInstance(BaseServiceCoFragment.this.ctx).setNeedRefresh(true);
                    String formattedURL = null;
                    // With no urlCvs or an encryption error, formattedURL stays null and the raw
                    // subscription URL is opened instead.
                    if (BaseServiceCoFragment.this.servicesConnectedBO.getUrlCvs() != null) {
                        try {
                            // sourceApplication, a tracking string taken from resources, is
                            // appended directly after the filled template.
                            formattedURL = BaseServiceCoFragment.this.getFormattedURL(BaseServiceCoFragment.this.servicesConnectedBO.getUrlCvs(), idToken, inWebView) + sourceApplication;
                        } catch (InvalidKeySpecException e) {
                            Logger.get().e(this.getClass(), " ", "subscriptionSAMSinSSO", "Error while calling subscriptionSAMSinSSO-InvalidKeySpecException ", e);
                        } catch (NoSuchAlgorithmException e) {
                            Logger.get().e(this.getClass(), " ", "subscriptionSAMSinSSO", "Error while calling subscriptionSAMSinSSO-NoSuchAlgorithmException ", e);
                        }
                    }

                    if (formattedURL == null) {
                        formattedURL = BaseServiceCoFragment.this.servicesConnectedBO.getSubscriptionURL();
                    }

                    // Same choice as made before the request: the free and requested case opens
                    // SamsWebViewActivity, and any other case opens the in-app browser with the
                    // toolbar colour and back icon.
                    if (inWebView) {
                        BaseServiceCoFragment.this.openInWebView(formattedURL);
                    } else {
                        Uri uri = Uri.parse(formattedURL);
                        InappBrowser browser = new InappBrowser(BaseServiceCoFragment.this.ctx, Integer.valueOf(R.color.toolbar_background), Integer.valueOf(R.drawable.ic_back));
                        browser.launchUrl(BaseServiceCoFragment.this.ctx, uri);
                    }
                }

                // Without a token, the raw subscription URL opens either in the web view or
                // through a plain ACTION_VIEW intent started from ctx.
                public void onFailure(AMError error) {
                    Log.w(BaseServiceCoFragment.class.getSimpleName(), "getIDToken:onFailure -> error = " + error.getCode() + " - " + error.getMessage());
                    BaseServiceCoFragment.this.showOverlayProgress(false);
                    if (inWebView) {
                        BaseServiceCoFragment.this.openInWebView(BaseServiceCoFragment.this.servicesConnectedBO.getSubscriptionURL());
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(BaseServiceCoFragment.this.servicesConnectedBO.getSubscriptionURL()));
                        BaseServiceCoFragment.this.ctx.startActivity(intent);
                    }

                }
            });
        } else if(this.servicesConnectedBO == null || TextUtils.isEmpty(this.servicesConnectedBO.getSubscriptionURL())) {
            this.showDialog(R.string.Services_Navigation_Subscribe_Error_Popin);
        }

    }

    /**
     * Passes a fixed title and the URL as extras, under keys defined by SamsWebViewActivity.
     */
    private void openInWebView(String url) {
        Intent intentWebview = new Intent(ctx, SamsWebViewActivity.class);
        intentWebview.putExtra(SamsWebViewActivity.Companion.getARG_TITLE(), getString(R.string.VehicleDataLink_Title));
        intentWebview.putExtra(SamsWebViewActivity.Companion.getARG_URL(), url);
        startActivity(intentWebview);
    }

    /**
     * Fills the template placeholders: [VIN] gets the selected car's VIN after
     * EncryptionUtilsRSA.encodeString, [TOKEN_CVS] gets the raw ID token, and [Mymark] becomes
     * mym-app only for the web view. replace swaps every occurrence and leaves the URL unchanged
     * where a placeholder is absent. Encryption exceptions pass up to the caller, which logs them
     * and falls back to the subscription URL.
     */
    private String getFormattedURL(String url, String ID_token, boolean isInWebview) throws InvalidKeySpecException, NoSuchAlgorithmException {
        String vinStr = getSelectedCar().getVin();
        vinStr = EncryptionUtilsRSA.encodeString(vinStr);
        url = url.replace("[VIN]", vinStr);
        url = url.replace("[TOKEN_CVS]", ID_token);
        if(isInWebview)
            url = url.replace("[Mymark]", "mym-app");
        return url;
    }
}
