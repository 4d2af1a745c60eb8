/*
 * Finds the user's preferred dealer, classifies dealers by business entries and type indicator,
 * and uses those checks with the appointment (PRDV) and quote (forfait) settings to configure two
 * buttons and build their click listeners. Preferred-dealer lookups need a non-empty user email
 * from MymService. The PRDV settings come from SharedPreferencesHelper and the forfait settings
 * from Parameters, and both are read again on every call. Each listener pushes a tagging event
 * first, then opens the native appointment screen, a webview screen or the in-app browser.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentActivity;
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity;
import com.peldeto.mym.activity.dealer.appointment.WebviewForfaitActivity;
import com.peldeto.mym.view.InappBrowser;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only helper: the private constructor below keeps it from being instantiated.
 */
public final class DealerHelper {

    private DealerHelper() {
    }

    /**
     * @return will return the prefered dealer that was issue of
     * {@link UserProfileService#listUserPrefererredDealers(String, EnumBusiness)} with the given type of business
     */
    public static DealerBO getPreferedDealer(final EnumBusiness business) {
        // No email means no lookup at all, so a signed-out user always gets null here.
        String email = MymService.getInstance().getUserEmail();
        List<DealerBO> favoriteDealers = null;

        if (!TextUtils.isEmpty(email)) {
            favoriteDealers = UserProfileService.getInstance().listUserPrefererredDealers(email, business);
            // Only the first entry of the service's list counts as the preferred dealer; a null or
            // empty list falls through to null.
            if (favoriteDealers != null && !favoriteDealers.isEmpty()) {
                return favoriteDealers.get(0);
            }
        }
        return null;
    }

    /**
     * Never returns null: an absent dealer or an absent rrdi both give "". Each call repeats the
     * preferred-dealer lookup.
     */
    public static String getPreferedDealerRrdi(final EnumBusiness business) {
        DealerBO dealerPref = DealerHelper.getPreferedDealer(business);
        if (dealerPref != null && dealerPref.getRrdi() != null) {
            return dealerPref.getRrdi();
        } else {
            return "";
        }
    }

    /**
     * Returns the dealer's id as the sitegeo value, or "" when there is no preferred dealer for
     * this business.
     */
    public static String getPreferedDealerSitegeo(final EnumBusiness business) {
        DealerBO dealerPref = DealerHelper.getPreferedDealer(business);
        if (dealerPref != null) {
            return dealerPref.getId();
        }
        else return "";
    }

    /**
     * True when any business entry matches either the PRDV label on its description or the PRDV
     * code on its code, ignoring case. For example, an entry with code "165" and a null
     * description matches. Calling equalsIgnoreCase on the constant lets null descriptions or
     * codes simply fail to match.
     */
    public static boolean isDealerPRDV(DealerBO dealerBO) {

        if (dealerBO == null || dealerBO.getBusinesses() == null) {
            return false;
        }
        for (BusinessBO businessBO : dealerBO.getBusinesses()) {
            if (PRDV_BUSINESS_LABEL.equalsIgnoreCase(businessBO.getDescription()) ||
                    PRDV_BUSINESS_CODE.equalsIgnoreCase(businessBO.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Valet status is matched on the business code only, ignoring case; the description is not
     * checked.
     */
    public static boolean isDealerValet(DealerBO dealerBO) {

        if (dealerBO == null || dealerBO.getBusinesses() == null) {
            return false;
        }
        for (BusinessBO businessBO : dealerBO.getBusinesses()) {
            if (VALET_BUSINESS_CODE.equalsIgnoreCase(businessBO.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the business checks, the type comparison is case-sensitive and null-safe on the
     * dealer only.
     */
    public static boolean isDealerERCS(DealerBO dealerBO) {
        if (dealerBO == null) {
            return false;
        }

        return DEALER_INDICATOR_ERCS.equals(dealerBO.getType());
    }

    /**
     * Same exact-match rule as isDealerERCS, against the RI indicator constant.
     */
    public static boolean isDealerRI(DealerBO dealerBO) {

        if (dealerBO == null) {
            return false;
        }

        return DEALER_INDICATOR_RI.equals(dealerBO.getType());
    }

    /**
     * dealerBO must be non-null, since it is dereferenced directly. The dealer's culture takes
     * precedence and is reduced to its country part by splitCountry; the address country is used
     * only when the culture is null. The result is a case-insensitive match against the saved
     * country.
     */
    public static boolean isDealerSameCountry(Context context, DealerBO dealerBO) {
        String culture;
        String country;
        CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(context);
        if (dealerBO.getCulture() != null) {
            culture = dealerBO.getCulture();
            culture = cultureConfigurationService.splitCountry(culture);
            country = culture;
        } else {
            country = dealerBO.getAddress().getCountry();
        }
        String savedCountry = cultureConfigurationService.getSavedCountry();
        return savedCountry.equalsIgnoreCase(country);
    }

    /**
     * A car counts as valid only when one is selected and it is not an order, so the appointment
     * and quote buttons hide for orders.
     */
    private static boolean hasCarValid() {
        UserCarBO userCarBO = MymService.getInstance().getSelectedCar();
        return (userCarBO != null && !userCarBO.isOrder());
    }

    /**
     * Sets visibility, enabled state and listener of the appointment button first, then the quote
     * button, then applies a final rule that can hide the quote button.
     */
    public static void initPRDVButtons(final Context context,
                                       final DealerBO dealerBO,
                                       TextView btnAppointement,
                                       TextView btnForfait,
                                       View.OnClickListener prdvListener,
                                       View.OnClickListener forfaitListener) {

        // Because && binds tighter than ||, this reads (no dealer and native PRDV) or (no dealer
        // and central PRDV) or local PRDV. Local PRDV activation takes this branch even when a
        // dealer is given.
        if (dealerBO == null && SharedPreferencesHelper.getInstance(context).isPrdvNative() ||
                dealerBO == null && isActivatedAndCentralPRDV(context) ||
                isActivatedAndLocalPRDV(context)) {

                if (hasCarValid()) {
                    btnAppointement.setVisibility(View.VISIBLE);
                    btnAppointement.setEnabled(true);
                    btnAppointement.setOnClickListener(prdvListener);
                } else {
                    btnAppointement.setVisibility(View.GONE);
                }

        } else if (dealerBO!=null && (SharedPreferencesHelper.getInstance(context).isPrdvNative() || isActivatedAndCentralPRDV(context)) || isDealerERCS(dealerBO)) {
            // Reached when a dealer is given with native or central PRDV, or when the dealer is
            // ERCS; isDealerERCS is false for null. Without a valid car the button hides. A dealer
            // that is neither PRDV nor ERCS shows a greyed, inert button. Otherwise the button is
            // enabled with the PRDV listener.
            if(!hasCarValid())
             {
                btnAppointement.setVisibility(View.GONE);
            } else if (!isDealerPRDV(dealerBO) && !isDealerERCS(dealerBO)) {
                btnAppointement.setVisibility(View.VISIBLE);
                disableButton(context, btnAppointement);
            } else {
                btnAppointement.setVisibility(View.VISIBLE);
                btnAppointement.setEnabled(true);
                btnAppointement.setOnClickListener(prdvListener);
            }
        } else {
            // Any earlier listener is left attached; only the disabled state and GONE visibility
            // change.
            btnAppointement.setEnabled(false);
            btnAppointement.setVisibility(View.GONE);
        }


        // Same precedence as the appointment test: (no dealer and native forfait) or (no dealer
        // and central forfait) or local forfait.
        if (dealerBO == null && Parameters.getInstance(context).isForfaitNative() ||
                dealerBO == null && isActivatedAndCentralForfait(context) ||
                isActivatedAndLocalForfait(context)) {


            if(hasCarValid())
            {
                btnForfait.setVisibility(View.VISIBLE);
                btnForfait.setEnabled(true);
                btnForfait.setOnClickListener(forfaitListener);

            }
            else
            {
                btnForfait.setVisibility(View.GONE);
            }

        } else if((!Parameters.getInstance(context).isForfaitNative() && !isActivatedAndCentralForfait(context)) || dealerBO == null) {
            // Example: a dealer is given, forfait is neither native nor central, and no forfait
            // URL is set, so the local test above failed too; the quote button is hidden and
            // disabled.
            btnForfait.setEnabled(false);
            btnForfait.setVisibility(View.GONE);
        } else if(!hasCarValid()) {
            btnForfait.setVisibility(View.GONE);
        } else if(!isDealerPRDV(dealerBO)) {
            // Only the PRDV business check applies to quotes; ERCS does not count here, unlike for
            // appointments.
            btnForfait.setVisibility(View.VISIBLE);
            disableButton(context, btnForfait);
        } else {
            btnForfait.setVisibility(View.VISIBLE);
            btnForfait.setOnClickListener(forfaitListener);
            btnForfait.setEnabled(true);
        }

        // Runs last, so it overrides every branch above: an O2C-eligible selected car or an ERCS
        // dealer always hides the quote button, even one just enabled.
        if (MymUserCarBOEligibility.isO2CEligible(MymService.getInstance().getSelectedCar()) ||
                isDealerERCS(dealerBO)) {
            btnForfait.setVisibility(View.GONE);
        }
    }

    /**
     * Used for both buttons despite the parameter name. It forces visibility, removes the listener
     * so clicks do nothing, and greys the text.
     */
    private static void disableButton(Context context, TextView btnForfait) {
        btnForfait.setVisibility(View.VISIBLE);
        btnForfait.setEnabled(false);
        btnForfait.setOnClickListener(null);
        btnForfait.setTextColor(ContextCompat.getColor(context, R.color.disabledColor));
    }

    /**
     * ERCS dealers get their own tag and open the dealer's online form URL in the in-app browser.
     * Other dealers open the native appointment screen when PRDV is native or central, else the
     * webview. The final false marks an appointment; the quote listeners pass true for the same
     * parameter.
     */
    public static View.OnClickListener onClickPRDVNoContext(final Context context, final DealerBO dealerBO, final boolean openDealerLocator) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDealerERCS(dealerBO)) {
                    BaseActivity.taggingRepository.pushClickEvent("HOME_O2C_ERCS_SELECTED",
                            "CLICK_O2C_APPOINTMENT",
                            "OPEN_O2C_MAKE_APPOINTMENT",
                            "")
                    ;
                    InappBrowser browser = new InappBrowser(context,
                            R.color.toolbar_background,
                            R.drawable.ic_back);
                    browser.launchUrl(context,
                                      Uri.parse(dealerBO.getOnlineFormUrl()));
                } else {
                    BaseActivity.taggingRepository.pushClickEvent("CONTACT_DEALER",
                            "CLICK_APPOINTMENT",
                            "OPEN_APPOINTMENT",
                            "");

                    if (SharedPreferencesHelper.getInstance(context).isPrdvNative() ||
                            isActivatedAndCentralPRDV(context)) {
                        // The dealer-locator entry point is chosen only when the caller asks for
                        // it; otherwise the screen opens with an empty operation list.
                        if (openDealerLocator) {
                            DealerAppointmentActivity.launchActivityFromDealerLocator(context,
                                    dealerBO,
                                    false);
                        } else {
                            DealerAppointmentActivity.launchActivity(context,
                                    dealerBO,
                                    new ArrayList<>(0),
                                    false);
                        }
                    } else {
                        WebviewAppointmentActivity.launchActivity(context, dealerBO);
                    }
                }
            }
        };
    }

    /**
     * Builds an appointment listener that forwards the caller's operations, maintenance step and
     * alert filter codes to the native screen.
     */
    public static View.OnClickListener onClickPRDVWithContext(final Context context,
                                                              final DealerBO dealerBO,
                                                              final ArrayList<OperationBO> contextOperationsBO,
                                                              final MaintenanceStepBO maintenanceStepBO,
                                                              final ArrayList<String> filterAlertCodes) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag depends only on whether a maintenance step is given. Tagging runs before
                // the ERCS check, so ERCS dealers get the same tag as others here, unlike
                // onClickPRDVNoContext.
                if (maintenanceStepBO != null) {
                    BaseActivity.taggingRepository.pushClickEvent("MAINTENANCE_STEP",
                            "CLICK_APPOINTMENT",
                            "OPEN_APPOINTMENT",
                            "");
                } else {
                    BaseActivity.taggingRepository.pushClickEvent("CONTACT_DEALER",
                            "CLICK_APPOINTMENT",
                            "OPEN_APPOINTMENT",
                            "");
                }
                // ERCS takes precedence over the native or central PRDV settings, so those dealers
                // always go to their online form.
                if (isDealerERCS(dealerBO)) {
                    InappBrowser browser = new InappBrowser(
                        context,
                        R.color.toolbar_background,
                        R.drawable.ic_back);
                    browser.launchUrl(context, Uri.parse(dealerBO.getOnlineFormUrl()));
                } else if (SharedPreferencesHelper.getInstance(context).isPrdvNative() ||
                        isActivatedAndCentralPRDV(context)) {
                    DealerAppointmentActivity.launchActivity(context,
                            dealerBO,
                            contextOperationsBO,
                            maintenanceStepBO,
                            filterAlertCodes,
                            false);
                } else {
                    WebviewAppointmentActivity.launchActivity(context, dealerBO);
                }
            }
        };
    }

    /**
     * Quote listener without an operations context. It has no ERCS branch: native or central
     * forfait opens the native screen in quote mode (true), otherwise the forfait webview.
     */
    public static View.OnClickListener onClickDevisNoContext(final Context context, final DealerBO dealerBO, final boolean openDealerLocator) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.taggingRepository.pushClickEvent("CONTACT_DEALER",
                        "CLICK_QUOTATION",
                        "OPEN_QUOTATION",
                        "");

                if (Parameters.getInstance(context).isForfaitNative() ||
                        isActivatedAndCentralForfait(context)) {
                    // Mirrors the appointment listener: dealer-locator entry when requested,
                    // otherwise an empty operation list.
                    if (openDealerLocator) {
                        DealerAppointmentActivity.launchActivityFromDealerLocator(context,
                                dealerBO,
                                true);
                    } else {
                        DealerAppointmentActivity.launchActivity(context,
                                dealerBO,
                                new ArrayList<>(0),
                                true);
                    }
                } else {
                    WebviewForfaitActivity.launchActivity(context, dealerBO);
                }
            }
        };
    }

    /**
     * Quote counterpart of onClickPRDVWithContext. The maintenance step only selects the tag;
     * routing depends solely on the forfait settings.
     */
    public static View.OnClickListener onClickDevisWithContext(final Context context,
                                                               final DealerBO dealerBO,
                                                               final ArrayList<OperationBO> contextOperationsBO,
                                                               final MaintenanceStepBO maintenanceStepBO,
                                                               final ArrayList<String> filterAlertCodes) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maintenanceStepBO != null) {
                    BaseActivity.taggingRepository.pushClickEvent("MAINTENANCE_STEP",
                            "CLICK_QUOTATION",
                            "OPEN_QUOTATION",
                            "");
                } else {
                    BaseActivity.taggingRepository.pushClickEvent("CONTACT_DEALER",
                            "CLICK_QUOTATION",
                            "OPEN_QUOTATION",
                            "");
                }

                // No ERCS check here. initPRDVButtons hides the quote button for ERCS dealers, so
                // this listener is not attached to it there.
                if (Parameters.getInstance(context).isForfaitNative() ||
                        isActivatedAndCentralForfait(context)) {
                    DealerAppointmentActivity.launchActivity(context,
                            dealerBO,
                            contextOperationsBO,
                            maintenanceStepBO,
                            filterAlertCodes,
                            true);
                } else {
                    WebviewForfaitActivity.launchActivity(context, dealerBO);
                }
            }
        };
    }

    /**
     * PRDV counts as activated only when its URL is non-empty; the central flag then splits it
     * into central or local. With a URL set, exactly one of this method and
     * isActivatedAndLocalPRDV is true; with none, both are false.
     */
    public static boolean isActivatedAndCentralPRDV(Context context) {
        return !TextUtils.isEmpty(SharedPreferencesHelper.getInstance(context).getPrdvUrl()) &&
                SharedPreferencesHelper.getInstance(context).isCentralPRDV();
    }

    /**
     * Local counterpart: a non-empty URL and the central flag off.
     */
    public static boolean isActivatedAndLocalPRDV(Context context) {
        return !TextUtils.isEmpty(SharedPreferencesHelper.getInstance(context).getPrdvUrl()) &&
                !SharedPreferencesHelper.getInstance(context).isCentralPRDV();
    }

    /**
     * Same split for forfait, read from Parameters instead of shared preferences. Example: a set
     * URL with the central flag on gives central true and local false.
     */
    public static boolean isActivatedAndCentralForfait(Context context) {
        return !TextUtils.isEmpty(Parameters.getInstance(context).getUrlForfait()) &&
                Parameters.getInstance(context).isCentralForfait();
    }

    /**
     * True only for a non-empty forfait URL with the central flag off.
     */
    public static boolean isActivatedAndLocalForfait(Context context) {
        return !TextUtils.isEmpty(Parameters.getInstance(context).getUrlForfait()) &&
                !Parameters.getInstance(context).isCentralForfait();
    }

    /**
     * Business codes and label, compared ignoring case in isDealerPRDV and isDealerValet.
     */
    public static final String VALET_BUSINESS_CODE = "VALET";
    public static final String PRDV_BUSINESS_CODE = "165";
    public static final String PRDV_BUSINESS_LABEL = "PRDV";

    /**
     * Dealer type values, compared exactly, case included, in isDealerERCS and isDealerRI.
     */
    private static final String DEALER_INDICATOR_ERCS = "ERCS";
    private static final String DEALER_INDICATOR_RI = "IR";
}
