/*
 * Drives a contact panel of appointment, quotation, call and assistance actions. The host creates
 * it with newInstance and, once the view exists, calls one of the setData methods. These reset the
 * assistance and price rows, store the booking context, rebuild the appointment and quotation
 * buttons through DealerHelper, and rebind the call button. The fields dealerAPV,
 * availableOperationBOs, maintenanceStepBO and alertsCodes are shared state:
 * initAppointmentButtons hands them to the booking click handlers, so each setData method assigns
 * them before that call. checkPRDVOnlyYou can override the panel and route the call button to the
 * customer help line instead of a dealer.
 */
package com.peldeto.mym.activity.maintenance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.dialog.CallDealerDialogFragment;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with the contact actions (appointment, quotation, call, assistance) for a dealer.
 */
public class ContactSheetFragment extends BaseFragment {
    private static final String EXTRA_PRICE = "EXTRA_PRICE";
    private static final String EXTRA_SHOW_ASSISTANCE = "EXTRA_SHOW_ASSISTANCE";

    private TextView txtPriceValue;
    private TextView txtPriceUnit;
    private TextView btnRDV;
    private TextView btnCall;
    private View dividerPhone;
    private TextView btnQuotation;
    private TextView btnAssistance;
    private View dividerAssistance;
    private TextView txtNoPrdv;
    private View groupPrice;
    private View groupButtons;

    private String countryCode;

    /**
     * Dealer the call button targets. It is replaced by the preferred after-sales dealer in
     * initAppointmentButtons and by the given dealer in setDataForDealer; when null, onClickCall
     * opens the dealer locator instead.
     */
    private DealerBO dealerAPV;
    /**
     * Starts empty so initAppointmentButtons has a list even before any setData call. The setData
     * methods store the caller's list itself.
     */
    private List<OperationBO> availableOperationBOs = new ArrayList<>();
    /**
     * Only setDataForAlerts fills this. The other setData methods set it to null so booking
     * handlers built later carry no codes from an earlier alert screen.
     */
    private ArrayList<String> alertsCodes;
    private MaintenanceStepBO maintenanceStepBO;
    private TechnicalCheckBO technicalCheckBO;
    private CultureConfigurationService cultureConfigurationService;
    private View infoNoServiceO2CDivider;
    private TextView infoNoServiceO2C;

    /**
     * Values go into the fragment arguments so they survive the fragment being recreated by the
     * system.
     */
    public static ContactSheetFragment newInstance(float price, boolean displayAssistance) {
        Bundle args = new Bundle();
        args.putFloat(EXTRA_PRICE, price);
        args.putBoolean(EXTRA_SHOW_ASSISTANCE, displayAssistance);
        ContactSheetFragment fragment = new ContactSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_contact_sheet, container, false);

        btnRDV = (TextView) rootView.findViewById(R.id.actionRDV);
        btnQuotation = (TextView) rootView.findViewById(R.id.actionForfait);
        txtNoPrdv = (TextView) rootView.findViewById(R.id.txt_no_prdv);
        groupButtons = rootView.findViewById(R.id.group_buttons);
        btnCall = (TextView) rootView.findViewById(R.id.actionTel);
        dividerPhone = rootView.findViewById(R.id.dividerPhone);
        txtPriceValue = (TextView) rootView.findViewById(R.id.price);
        txtPriceUnit = (TextView) rootView.findViewById(R.id.unit);
        groupPrice = rootView.findViewById(R.id.priceView);
        btnAssistance = (TextView) rootView.findViewById(R.id.call_assistance);
        dividerAssistance = rootView.findViewById(R.id.divider1);
        infoNoServiceO2C = (TextView) rootView.findViewById(R.id.prdv_no_o2c_txt);
        infoNoServiceO2CDivider = rootView.findViewById(R.id.prdv_no_o2c_divider);

        cultureConfigurationService = new CultureConfigurationService(getContext());
        countryCode = cultureConfigurationService.getSavedCountry();

        // When the dealer locator is off, the call button is hidden for good; later setData calls
        // change only its text and listener, never its visibility.
        if (!SharedPreferencesHelper.getInstance(getContext()).isDealerLocatorEnable()) {
            btnCall.setVisibility(View.GONE);
        }

        initPrice();
        // A fragment created without newInstance has no arguments, so assistance stays hidden.
        if (getArguments() != null) {
            initAssistance(getArguments().getBoolean(EXTRA_SHOW_ASSISTANCE, false));
        } else {
            initAssistance(false);
        }

        return rootView;
    }

    /**
     * Alerts are the only case that requests the assistance row, though initAssistance still hides
     * it when no assistance number is configured. A null alerts list fails at size().
     */
    public void setDataForAlerts(float totalAmount, List<OperationBO> availableOperationBOs, List<AlertBO> alerts) {
        initAssistance(true);
        initPrice();
        this.availableOperationBOs = availableOperationBOs;
        this.alertsCodes = new ArrayList<>(alerts.size());
        for (AlertBO alert : alerts) {
            // Each code passes through Integer.valueOf and is stored in its decimal text form.
            this.alertsCodes.add(String.valueOf(Integer.valueOf(alert.getCode())));
        }
        // The maintenance step is cleared so the booking handlers built next carry only the alert
        // codes.
        this.maintenanceStepBO = null;
        initAppointmentButtons(false);
        // When the only-you override takes over, the call button already dials the help line, so
        // it is rebound to the dealer call only otherwise.
        if(!checkPRDVOnlyYou()){
            callDealerFavorite();
        }

    }

    private void callDealerFavorite() {
        btnCall.setText(R.string.Appointment_ContactButton);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCall();
            }
        });
    }

    public void setDataForMaintenanceStep(float totalAmount, List<OperationBO> availableOperationBOs, MaintenanceStepBO maintenanceStepBO) {
        initAssistance(false);
        initPrice();
        this.availableOperationBOs = availableOperationBOs;
        this.maintenanceStepBO = maintenanceStepBO;
        this.alertsCodes = null;
        initAppointmentButtons(false);
        if(!checkPRDVOnlyYou()){
            callDealerFavorite();
        }
    }

    /**
     * Unlike the other setData methods, this one does not rebuild the appointment and quotation
     * buttons. They keep whatever state an earlier call left.
     */
    public void setDataForTechnicalCheck(float totalAmount, TechnicalCheckBO technicalCheckBO) {
        initAssistance(false);
        initPrice();
        this.technicalCheckBO = technicalCheckBO;
        this.alertsCodes = null;
        if(!checkPRDVOnlyYou()){
            callDealerFavorite();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // DEALER PRDV HELPER

    public void setDataForDealer(final DealerBO dealer, boolean isNoServiceO2C) {
        // Buttons and handlers are built for the passed dealer rather than the preferred one.
        // Storing it in dealerAPV also makes onClickCall's dialog target this dealer.
        DealerHelper.initPRDVButtons(getContext(), dealer, btnRDV, btnQuotation,
                DealerHelper.onClickPRDVNoContext(getContext(), dealer, true),
                DealerHelper.onClickDevisNoContext(getContext(), dealer, true));

        this.dealerAPV = dealer;
        infoNoServiceO2C.setVisibility(isNoServiceO2C ? View.VISIBLE : View.GONE);
        infoNoServiceO2CDivider.setVisibility(isNoServiceO2C ? View.VISIBLE : View.GONE);
        // When initPRDVButtons left neither booking button visible, the group is hidden and the
        // call button dials the dealer directly; the only-you check is skipped on this branch.
        if (btnRDV.getVisibility() == View.GONE && btnQuotation.getVisibility() == View.GONE) {
            groupButtons.setVisibility(View.GONE);
            // Ask for a tel number
            btnCall.setText(R.string.DealerLocator_CallButton);
            btnCall.setOnClickListener(v -> callDealer(dealer));
        } else {
            // When the only-you override does not apply, the service and country check may still
            // hide the booking buttons before the call button is bound to this dealer.
            if (!checkPRDVOnlyYou()) {
                checkPRDVServiceAndCountry(dealer);
                // Ask for a tel number
                btnCall.setText(R.string.DealerLocator_CallButton);
                btnCall.setOnClickListener(v -> callDealer(dealer));
            }
        }
    }

    /**
     * Only dealers DealerHelper classes as RI get a tagging event before the dial.
     */
    private void callDealer(DealerBO dealer) {
        if (DealerHelper.isDealerRI(dealer)) {
            taggingRepository.pushClickEvent("HOME_O2C_RI_SELECTED",
                    "CLICK_O2C_APPOINTMENT",
                    "OPEN_O2C_MAKE_APPOINTMENT",
                    "");

        }
        PhoneUtils.callNumber(getContext(), dealer.getPhoneNumber());
    }

    private void checkPRDVServiceAndCountry(DealerBO dealer) {
        // Booking counts as available when any one of the three sources allows it.
        boolean prdvAvailable = isActivatedAndLocalPRDV() || isActivatedAndLocalForfait() || DealerHelper.isDealerPRDV(dealer);
        boolean dealerSameCountry = DealerHelper.isDealerSameCountry(getContext(), dealer);
        boolean isDmsWebERCS = DealerHelper.isDealerERCS(dealer);
        boolean isDealerRI = DealerHelper.isDealerRI(dealer);
        // Hide PRDV if service not available for this country / or dealer not PRDV
        if (isDmsWebERCS || (prdvAvailable && dealerSameCountry && !isDealerRI)) {
            initWithPRDVAvailable();
        } else {
            txtNoPrdv.setVisibility(View.VISIBLE);
            btnRDV.setVisibility(View.GONE);
            btnQuotation.setVisibility(View.GONE);
            groupButtons.setVisibility(View.GONE);
            // Reaching this branch means at least one of RI, other country or no availability
            // holds, so one message is always set. RI takes priority: an RI dealer in the same
            // country with booking available still gets the RI warning.
            if (isDealerRI) {
                txtNoPrdv.setText(R.string.O2C_Appointment_DealerLocator_WarningRI);
            } else if (!dealerSameCountry) {
                txtNoPrdv.setText(R.string.Appointment_Country_NotAllowed);
            } else if (!prdvAvailable) {
                txtNoPrdv.setText(R.string.Appointment_DealerLocator_NoRdv_Text);
            }
        }
    }

    /**
     * This method never hides a button. It makes the appointment button visible when enabled,
     * otherwise the quotation button when that is enabled; a button already visible stays visible.
     */
    private void initWithPRDVAvailable() {
        // Back to the starting state (before the view_no_prdv button)
        txtNoPrdv.setVisibility(View.GONE);
        if (btnRDV.isEnabled()) {
            btnRDV.setVisibility(View.VISIBLE);
        } else if (btnQuotation.isEnabled()) {
            btnQuotation.setVisibility(View.VISIBLE);
        }
        groupButtons.setVisibility(View.VISIBLE);

        if (btnRDV.isEnabled()) {
            btnRDV.setTextColor(UIUtils.getTextColor(getContext(), R.style.Contact_Dealer_ButtonAction));
        }
        if (btnQuotation.isEnabled()) {
            btnQuotation.setTextColor(UIUtils.getTextColor(getContext(), R.style.Contact_Dealer_ButtonAction));
        }

        dividerPhone.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only for the DS case with the only-you parameter set. In the DS case without
     * it, it also restores the booking state and binds the call button to onClickCall, so the
     * caller's own rebinding repeats that. Outside DS, it changes nothing and returns false.
     */
    private boolean checkPRDVOnlyYou() {
        if (isDS()) {
            boolean onlyyou = Parameters.getInstance(getContext()).isPrdvOnlyYou();
            if (onlyyou) {
                txtNoPrdv.setVisibility(View.VISIBLE);
                btnRDV.setVisibility(View.GONE);
                btnQuotation.setVisibility(View.GONE);
                groupButtons.setVisibility(View.GONE);
                txtNoPrdv.setText(R.string.PRDV_Via_OnlyYou);
                btnCall.setText(R.string.Contact_Brand_Title);
                btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phoneIntent = SharedPreferencesHelper.getInstance(getContext()).getCustomerHelpTel();
                        // The help number is read at click time. When it is empty, the click does
                        // nothing and sends no event.
                        if (!TextUtils.isEmpty(phoneIntent)) {
                            taggingRepository.pushClickEvent("HOME_ONLYYOU", "CLICK_CALL_BUTTON", "CALL_ONLYYOU", "");
                            PhoneUtils.callNumber(getContext(), phoneIntent);
                        }
                    }
                });
                // INVISIBLE keeps the divider's space in the layout, where GONE would collapse it.
                dividerPhone.setVisibility(View.INVISIBLE);
            } else {
                initWithPRDVAvailable();
                btnCall.setText(R.string.Appointment_ContactButton);
                btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickCall();
                    }
                });
            }
            return onlyyou;
        }
        return false;
    }

    /**
     * Rebuilds the buttons with whatever operations, step and alert codes earlier calls left in
     * the fields.
     */
    public void setDataForHome() {
        initAppointmentButtons(false);
        if(!checkPRDVOnlyYou()){
            btnCall.setText(R.string.Appointment_ContactButton);
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCall();
                }
            });
        }
    }

    /**
     * Only the booking buttons need rebuilding. The call listener reads dealerAPV when clicked, so
     * it follows the new preferred dealer once initAppointmentButtons reloads it.
     */
    public void onDealerChanged() {
        initAppointmentButtons(false);
    }

    // -------------------------------------------------------------------------
    // Init

    public void hideQuotationButton() {
        btnQuotation.setVisibility(View.GONE);
    }

    private void initAssistance(boolean show) {
        // The assistance row is shown only when it is requested and the assistance number resource
        // is non-empty.
        if (show && !TextUtils.isEmpty(getString(R.string.Assistance_PhoneNumber))) {
            btnAssistance.setText(getString(R.string.Alerts_Assistance, getString(R.string.brand_name)));
            btnAssistance.setVisibility(View.VISIBLE);
            dividerAssistance.setVisibility(View.VISIBLE);
            btnAssistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAssistance();
                }
            });
        } else {
            btnAssistance.setVisibility(View.GONE);
            dividerAssistance.setVisibility(View.GONE);
        }
    }

    /**
     * The price group is always hidden, whatever amount the caller passed.
     */
    private void initPrice() {
        groupPrice.setVisibility(View.GONE);
    }

    /**
     * The raw ArrayList casts require that the lists callers give the setData methods really are
     * ArrayList instances; any other List type throws ClassCastException. The button initialiser
     * gets a null dealer while the click handlers get dealerAPV.
     */
    private void initAppointmentButtons(boolean forBosch) {
        dealerAPV = getPreferedDealer(EnumBusiness.APV);

        DealerHelper.initPRDVButtons(getContext(), null, btnRDV, btnQuotation,
                DealerHelper.onClickPRDVWithContext(getContext(), dealerAPV, (ArrayList) availableOperationBOs, maintenanceStepBO, alertsCodes),
                DealerHelper.onClickDevisWithContext(getContext(), dealerAPV, (ArrayList) availableOperationBOs, maintenanceStepBO, alertsCodes));

        // The group container follows its buttons: it is hidden only when both are GONE.
        if (btnRDV.getVisibility() == View.GONE && btnQuotation.getVisibility() == View.GONE) {
            groupButtons.setVisibility(View.GONE);
        } else {
            groupButtons.setVisibility(View.VISIBLE);
        }
        // The service and country check runs here only when forBosch is true and a preferred
        // dealer exists.
        if (forBosch && dealerAPV != null) {
            checkPRDVServiceAndCountry(dealerAPV);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // ACTION

    private void onClickAssistance() {
        // The number is read from resources at click time, and the dial is started before the
        // tagging event is sent.
        String phone = getString(R.string.Assistance_PhoneNumber);
        PhoneUtils.callNumber(getContext(), phone);
        taggingRepository.pushClickEvent("CONTACT_ASSISTANCE",
                "CLICK_PHONE",
                "CALL_ASSISTANCE",
                "");
    }

    private void onClickCall() {
        // With no dealer, the locator is opened. Otherwise a call dialog is shown, which requires
        // the host activity to be a BaseActivity because of the cast.
        if (dealerAPV == null) {
            // Open dealer locator
            taggingRepository.pushClickEvent("MAINTENANCE_STEP",
                    "CLICK_DEALER_SEARCH",
                    "OPEN_DEALER_LOCATOR",
                    "");
            getActivity().startActivity(new Intent(getActivity(), DealerLocatorActivity.class));
        } else {
            ((BaseActivity) getActivity()).showDialog(CallDealerDialogFragment.newInstance(dealerAPV));
        }
    }
}
