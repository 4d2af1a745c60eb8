/*
 * Runs the multi-step dealer appointment or quote flow by swapping step fragments in one container
 * and acting as the listener for each of them. A launcher packs the dealer, operations, an
 * existing appointment and skip flags into the intent. onCreate reads them and then either shows
 * the dealer locator, resumes the existing appointment, or hands the dealer straight to
 * onDealerSelected. Each callback stores the user's choices in fields shared across steps (dealer,
 * chosen operations, comment, time slot, agenda, phone) and pushes the next fragment under a
 * back-stack name; back navigation and the edit callbacks later use those names to return to a
 * step. onConfirmed sends the request through BOUserService, and onEvent handles the success event
 * by clearing the stack and showing step 4.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.base.domain.repository.SalesforceManagerRepository;
import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.dao.AlertDao;
import com.peldeto.bouser.mym.event.BORequestAppointmentSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.dealer.AbstractDealerActivity;
import com.peldeto.mym.dialog.InfoAndActionDialogFragment;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.view.InappBrowser;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * An activity that holds the {@link DealerAppointmentStepLocatorFragment}, {@link DealerAppointmentStep1Fragment}, {@link DealerAppointmentStep2Fragment}, {@link DealerAppointmentStep3Fragment} and
 * {@link DealerAppointmentStep4Fragment}.
 */
public class DealerAppointmentActivity extends AbstractDealerActivity implements DealerAppointmentStepLocatorFragment.StepLocatorFragmentListener,
        DealerAppointmentStep1Fragment.Step1FragmentListener,
        DealerAppointmentStep2Fragment.Step2FragmentListener,
        DealerAppointmentStep3Fragment.Step3FragmentListener,
        DealerAppointmentStep1SelectedFragment.Step1SelectedFragmentListener {
    
    /**
     * Intent extra keys, package-private so other classes in this package can build or read the
     * same extras; onCreate reads only part of them.
     */
    static final String EXTRA_PDV = "EXTRA_PDV";
    
    static final String EXTRA_OPERATIONS = "EXTRA_OPERATIONS";
    
    static final String EXTRA_SELECTION = "EXTRA_SELECTION";
    
    static final String EXTRA_SKIP_STEP_SELECT_OPERATIONS = "EXTRA_SKIP_STEP_SELECT_OPERATIONS";
    
    static final String EXTRA_APPOINTMENT = "EXTRA_APPOINTMENT";
    
    /**
     * Holds an int; onCreate defaults it to 3, launchActivityFromOperations writes 1, and the
     * values 1 and 0 each select a path in onCreate or onOperationsStep1Selected.
     */
    static final String EXTRA_COMING_FROM = "EXTRA_COMING_FROM";
    static final String EXTRA_INTERVENTIONS_NOT_EDITABLES = "EXTRA_INTERVENTIONS_NOT_EDITABLES";
    static final String EXTRA_IS_IN_EDITION = "EXTRA_IS_IN_EDITION";
    static final String EXTRA_ALERT_CODES = "EXTRA_ALERT_CODES";
    static final String EXTRA_MAINTENANCE_STEP = "EXTRA_MAINTENANCE_STEP";
    static final String EXTRA_SKIP_STEP_DEALER_LOCATOR = "EXTRA_SKIP_STEP_DEALER_LOCATOR";
    static final String ALERT_ID = "ALERT_ID";
    static final String EXTRA_ISDEVIS = "EXTRA_ISDEVIS";
    static final String EXTRA_AGENDA = "EXTRA_AGENDA";
    static final String EXTRA_INTERVENTION_INITED = "EXTRA_INTERVENTION_INITED";
    static final String EXTRA_PACKAGE_INITED = "EXTRA_PACKAGE_INITED";
    static final String EXTRA_SELECTION_INTERVENTION = "EXTRA_INTERVENTION";
    static final String EXTRA_PACKAGE_ADDED = "EXTRA_PACKAGE_ADDED";
    static final String EXTRA_OTHER_PACKAGE_ADDED = "EXTRA_OTHER_PACKAGE_ADDED";
    static final String EXTRA_FORFAITS = "EXTRA_FORFAITS";
    static final String EXTRA_ALERT_CATEGORY = "EXTRA_ALERT_CATEGORY";
    static final String EXTRA_DATE = "EXTRA_DATE";
    static final String EXTRA_COMMENT = "EXTRA_COMMENT";
    static final String EXTRA_ID_RDV_LEADS = "EXTRA_ID_RDV_LEADS";
    static final String EXTRA_LIST_APPOINTMENT_STEP_ONE_SELECTED = "EXTRA_LIST_APPOINTMENT_STEP_ONE_SELECTED";
    static final String EXTRA_DEALER_PACKAGES = "EXTRA_DEALER_PACKAGES";
    static final String EXTRA_DEALER_INTERVENTIONS = "EXTRA_DEALER_INTERVENTIONS";
    static final String EXTRA_DEALER_EXTRA_BO = "EXTRA_DEALER_EXTRA_BO";
    static final String EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT = "EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT";

    /**
     * Sets neither skip flag, so onCreate opens the dealer locator with this dealer as its
     * starting point.
     */
    @Deprecated
    public static void launchActivity(Context context, DealerBO dealerBO, ArrayList<OperationBO> operationBOs, boolean isDevis) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putParcelableArrayListExtra(EXTRA_OPERATIONS, operationBOs);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        context.startActivity(intent);
    }

    /**
     * Skips the locator only when a dealer is given; with an appointment and the coming-from value
     * 1, onCreate resumes that appointment and sends its operations past step 1, to step 2 or, in
     * quote mode, to step 3.
     */
    public static void launchActivityFromOperations(Context context, ArrayList<OperationBO> operationBOs, DealerAppointmentBO dealerAppointmentBO, DealerBO dealerBO, boolean skipSelectOperations, boolean isDevis) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putParcelableArrayListExtra(EXTRA_OPERATIONS, operationBOs);
        intent.putExtra(EXTRA_APPOINTMENT, dealerAppointmentBO);
        intent.putExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, dealerBO != null);
        intent.putExtra(EXTRA_SKIP_STEP_SELECT_OPERATIONS, skipSelectOperations);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        intent.putExtra(EXTRA_COMING_FROM, 1);
        context.startActivity(intent);
    }
    
    /**
     * With a dealer, onCreate skips the locator and calls onDealerSelected for it; with null, both
     * skip flags stay false and the locator is shown.
     */
    public static void launchActivityFromDealerLocator(Context context, DealerBO dealerBO, boolean isDevis) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, dealerBO != null);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        context.startActivity(intent);
    }
    
    /**
     * For editing, the caller's coming-from value is stored as given, so 0 makes
     * onOperationsStep1Selected reuse the appointment's time slot and go straight to step 3; the
     * not-editable operations are handed to step 1.
     */
    public static void launchActivityFromDealerLocatorForEdition(Context context, DealerBO dealerBO, boolean isDevis, DealerAppointmentBO dealerAppointmentBO, ArrayList<OperationBO> notEditableOperationBOs,
                                                                 int comingFromEdition) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, dealerBO != null);
        intent.putExtra(EXTRA_APPOINTMENT, dealerAppointmentBO);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        intent.putExtra(EXTRA_COMING_FROM, comingFromEdition);
        intent.putParcelableArrayListExtra(EXTRA_INTERVENTIONS_NOT_EDITABLES, notEditableOperationBOs);
        context.startActivity(intent);
    }

    /**
     * Carries a maintenance step and alert codes for step 1 but sets no skip flag, so the locator
     * is always shown first.
     */
    public static void launchActivity(Context context, DealerBO dealerBO, ArrayList<OperationBO> operationBOs, MaintenanceStepBO step, ArrayList<String> alertCodes, boolean isDevis) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putParcelableArrayListExtra(EXTRA_OPERATIONS, operationBOs);
        intent.putStringArrayListExtra(EXTRA_ALERT_CODES, alertCodes);
        intent.putExtra(EXTRA_MAINTENANCE_STEP, step);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        context.startActivity(intent);
    }
    
    /**
     * Same extras as the previous overload, except that the locator is skipped only when a dealer
     * is given and skipDealerLocator is true.
     */
    public static void launchActivity(Context context, DealerBO dealerBO, ArrayList<OperationBO> operationBOs, MaintenanceStepBO step, ArrayList<String> alertCodes,
                                      boolean skipDealerLocator, boolean isDevis) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putParcelableArrayListExtra(EXTRA_OPERATIONS, operationBOs);
        intent.putStringArrayListExtra(EXTRA_ALERT_CODES, alertCodes);
        intent.putExtra(EXTRA_MAINTENANCE_STEP, step);
        intent.putExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, dealerBO != null && skipDealerLocator);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        context.startActivity(intent);
    }

    /**
     * Dealer from the intent; it seeds the locator, and when it is non-null onDealerSelected may
     * load the preferred dealer's history.
     */
    private DealerBO initialDealerBO;
    private ArrayList<OperationBO> contextOperationBOs;

    private MaintenanceStepBO maintenanceStepBO;

    /**
     * Dealer currently chosen; onDealerSelected compares it by id to decide whether the per-dealer
     * lists, comment and date are kept.
     */
    private DealerBO selectedDealerBO;

    /**
     * Time slot picked in step 2; it is cleared on a dealer change and handed back to step 2
     * whenever that step is rebuilt.
     */
    private DealerAgendaBO.TimeSlotBO selectedDate;

    /**
     * Agenda loaded in step 2; it is cleared on a dealer change and on a date edit, and passed
     * back to step 2 otherwise.
     */
    private DealerAgendaBO loadedAgendaBO;

    private boolean skipDealerLocator;

    private boolean skipSelectOperations;

    private int comingFrom;

    private String alertId;
    
    private int alertCategory;

    private ArrayList<String> alertCodes;

    private DealerAppointmentBO dealerAppointmentBO;
    /**
     * Set by goToStep1Fragment and forced to true when onDateSelected reuses an existing
     * appointment; later steps receive it.
     */
    private boolean isInEdition = false;
    private boolean isDevis = false;
    private String phone;
    private boolean withMobility;
    private String comment;
    /**
     * Working copy of the intent's context operations, so step 1 can hand back a changed list
     * through onOperationsSelected without touching contextOperationBOs.
     */
    private List<OperationBO> listContextOperations = new ArrayList<>();
    
    /**
     * Chosen packages; onConfirmed sends them ahead of the interventions, and onEvent appends
     * package-like interventions to this same list.
     */
    private ArrayList<OperationBO> selectedForfaits;
    private ArrayList<OperationBO> selectedInterventions;
    
    private ArrayList<OperationBO> dealerListPackages;
    private ArrayList<OperationBO> dealerListInterventions;
    /**
     * Operations of the appointment being edited; onCreate fills it once and it is passed to step
     * 1.
     */
    private ArrayList<OperationBO> appointmentList;
    /**
     * Id of the preferred after-sales dealer, or null when there is none; equalsIgnoreCase returns
     * false for null, so then no dealer counts as preferred.
     */
    private String prefDealerAPDVId;
    private Toolbar toolbar;
    /**
     * Set once a quote is turned into an appointment; from then on onOperationsStep1Selected skips
     * step 2, step 3 receives false for its flag, and onClickEditForfaits switches back to quote
     * mode.
     */
    private boolean wasDevisBefore;
    private ArrayList<OperationBO> listOperationsNotEditables;
    /**
     * Set by onEvent when the appointment belongs to an alert, so the next back press opens the
     * alert details instead of unwinding the steps.
     */
    private boolean isDealerAppointed = false;

    private String idRdvLeads;

    private SalesforceManagerRepository salesforceManager;
    
    
    //region Overridden/Implemented
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_appointment);
        toolbar = findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Taken from the Koin container; onEvent uses it to record a confirmed appointment outside
        // quote mode.
        salesforceManager = KoinJavaComponent.get(SalesforceManagerRepository.class);
        skipDealerLocator = getIntent().getBooleanExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, false);
        skipSelectOperations = getIntent().getBooleanExtra(EXTRA_SKIP_STEP_SELECT_OPERATIONS, false);
        dealerAppointmentBO = getIntent().getParcelableExtra(EXTRA_APPOINTMENT);
        listOperationsNotEditables = getIntent().getParcelableArrayListExtra(EXTRA_INTERVENTIONS_NOT_EDITABLES);
        isDevis = getIntent().getBooleanExtra(EXTRA_ISDEVIS, false);
        // The default 3 matches neither 0 nor 1, so neither special path in onCreate or
        // onOperationsStep1Selected applies.
        this.comingFrom = getIntent().getIntExtra(EXTRA_COMING_FROM, 3);
        alertCategory = getIntent().getIntExtra(EXTRA_ALERT_CATEGORY, 0);
        alertId = getIntent().getStringExtra(ALERT_ID);
        idRdvLeads = getIntent().getStringExtra(EXTRA_ID_RDV_LEADS);
        if (isDevis) {
            setTitle(getString(R.string.Maintenance_Packages));
        } else {
            setTitle(getString(R.string.Appointment_Title));
        }
        
        // Only the preferred dealer's id is kept; it selects whether onDealerSelected loads past
        // operations and whether step 1 is told the dealer is preferred.
        DealerBO preferedDealerBO = getPreferedDealer(EnumBusiness.APV);
        if (preferedDealerBO != null) {
            prefDealerAPDVId = preferedDealerBO.getId();
        }
        // The dealer passed in the intent seeds the starting dealer; later, onDealerSelected
        // compares against selectedDealerBO to decide whether to reset the per-dealer lists, so
        // the current selection is only seeded here when editing an appointment.
        initialDealerBO = getIntent().getParcelableExtra(EXTRA_PDV);
        contextOperationBOs = getIntent().getParcelableArrayListExtra(EXTRA_OPERATIONS);
        maintenanceStepBO = getIntent().getParcelableExtra(EXTRA_MAINTENANCE_STEP);
        alertCodes = getIntent().getStringArrayListExtra(EXTRA_ALERT_CODES);
        if (contextOperationBOs != null) {
            listContextOperations = new ArrayList<OperationBO>(contextOperationBOs);
        }

        //Not Skip step
        if (!skipSelectOperations && !skipDealerLocator) {
            // Here the locator is the first back-stack entry, so with one entry left onBackPressed
            // unwinds the locator's child back stack before finishing.
            getSupportFragmentManager().beginTransaction().replace(com.peldeto.mym.mypeugeot.R.id.fragment_container,
                    DealerAppointmentStepLocatorFragment.newInstance(initialDealerBO, isDevis),
                    DealerAppointmentStepLocatorFragment.class.getSimpleName()).addToBackStack(DealerAppointmentStepLocatorFragment.class.getSimpleName()).commit();
        } else if (dealerAppointmentBO != null) { //Modifier
            // Seeding the selection with the same dealer makes the id check in onDealerSelected
            // match, so for a non-null dealer the interventions copied below are not reset.
            this.selectedDealerBO = this.initialDealerBO;
            this.selectedInterventions = new ArrayList<>();
            this.appointmentList = new ArrayList<>();
            this.selectedForfaits = new ArrayList<>();
            // Every operation of the existing appointment starts as a chosen intervention and is
            // also kept in appointmentList, while selectedForfaits stays empty.
            for (OperationBO operationBO : dealerAppointmentBO.getOperations()) {
                this.selectedInterventions.add(operationBO);
                this.appointmentList.add(operationBO);
            }
            // With the value 1 the operations count as already chosen and step 1 is bypassed; any
            // other value reopens step 1 in edition mode.
            if (comingFrom == 1) {
                onOperationsStep1Selected(this.selectedInterventions, this.dealerAppointmentBO.getComment());
            } else {
                onDealerSelected(this.initialDealerBO, true);
            }
        } else { //Skip step DealerLocator
            // Reached when a skip flag is set and no appointment was passed; onDealerSelected then
            // chooses between browser, dialog, web view or native step 1.
            onDealerSelected(initialDealerBO, false);
        }
           
       
        // Recomputes the toolbar icon after every stack change: a close icon while step 3 is on
        // top, the back arrow otherwise.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (isStep3CurrentFragment()) {
                    if (toolbar != null) {
                        toolbar.setNavigationIcon(R.drawable.ic_trips_filter_close);
                    }
                } else {
                    if (toolbar != null) {
                        toolbar.setNavigationIcon(R.drawable.ic_back);
                    }
                }
            }
        });
    }

    /**
     * True when there are at least two entries and the top entry's name equals step 3's class
     * name, the name onDateSelected gives it; step 4 adds no back-stack entry, so it is not
     * detected here.
     */
    private boolean isStep3CurrentFragment() {
        return (getSupportFragmentManager().getBackStackEntryCount() >= 2 && DealerAppointmentStep3Fragment.class.getSimpleName().equalsIgnoreCase(
                getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // From step 3 the up button, drawn as a close icon, leaves the whole flow; on any other
        // step it behaves like the back key.
        if (android.R.id.home == id) {
            if (isStep3CurrentFragment()) {
                finish();
            } else {
                onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed() {

        // Hides any progress overlay left from a pending request before navigating.
        showOverlayProgress(false);
        // Applies once after an alert-linked booking: the flag is cleared, the alert details are
        // opened with the alert id and REFRESH_DATA set, and this activity finishes.
        if(isDealerAppointed){
            isDealerAppointed = false;
            startActivity(ActivityHelperKt.intentToWithExtras(this, Activities.AlertDetailActivity.INSTANCE, ALERT_ID, alertId, "REFRESH_DATA", true, true));
            finish();
        }
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
        
        // With one entry left, the locator may hold its own child back stack; that is popped
        // first, and the activity finishes only when the child stack is down to one entry or the
        // locator is absent.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            DealerAppointmentStepLocatorFragment dealerAppointmentStepLocatorFragment = (DealerAppointmentStepLocatorFragment) getFragmentByTag(DealerAppointmentStepLocatorFragment.class.getSimpleName());
            if (dealerAppointmentStepLocatorFragment != null) {
                if (dealerAppointmentStepLocatorFragment.getChildFragmentManager().getBackStackEntryCount() <= 1) {
                    finish();
                } else {
                    dealerAppointmentStepLocatorFragment.getChildFragmentManager().popBackStackImmediate();
                }
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }
    

    //region functions Step1
    @Override
    public void onDealerSelected(DealerBO dealerBO, boolean isInEdition) {
        // ERCS dealers have their online form URL opened in an in-app browser; no step fragment is
        // pushed and this activity stays open.
        if (DealerHelper.isDealerERCS(dealerBO)) {
            taggingRepository.pushClickEvent("HOME_O2C_PRDV_ERCS_SELECTED", "CLICK_O2C_APPOINTMENT", "OPEN_O2C_CHOOSE_THIS_GARAGE", "");
            InappBrowser inappBrowser = new InappBrowser(this, R.color.toolbar_background, R.drawable.ic_back);
            inappBrowser.launchUrl(this, Uri.parse(dealerBO.getOnlineFormUrl()));
        } else if (DealerHelper.isDealerRI(dealerBO)) {
            // RI dealers get a warning dialog whose first action dials the dealer's phone number
            // and whose second only dismisses it; the flow does not advance.
            taggingRepository.pushClickEvent("HOME_O2C_PRDV_RI_SELECTED", "CLICK_O2C_APPOINTMENT", "OPEN_O2C_CHOOSE_THIS_GARAGE", "");
            InfoAndActionDialogFragment dialog = InfoAndActionDialogFragment.newInstance(null, 0, false, getString(R.string.O2C_Appointment_DealerLocator_WarningRI),
                    R.style.styleTextInfoRiO2C, getString(R.string.DealerLocator_CallButton), null, getString(R.string.Common_Close), null, false, null);
            showDialog(dialog.setOneActionListener((dialogInterface, which) -> {
                taggingRepository.pushClickEvent("HOME_O2C_PRDV_RI_SELECTED", "CLICK_O2C_APPOINTMENT", "OPEN_O2C_CALL_THIS_GARAGE", "");
                PhoneUtils.callNumber(this, dealerBO.getPhoneNumber());
            }).setTwoActionListener((dialogInterface, which) -> dialogInterface.dismiss()));
        } else {
            // When the native booking or quote screen is switched off, the matching web view
            // activity takes over and this activity finishes; the native branch runs only when the
            // current mode's native flag is on.
            if (!isDevis && !SharedPreferencesHelper.getInstance(this).isPrdvNative()) {
                WebviewAppointmentActivity.launchActivity(this, dealerBO,  false, contextOperationBOs, maintenanceStepBO, alertCodes, true);
                finish();
            } else if (isDevis && !Parameters.getInstance(this).isForfaitNative()) {
                WebviewForfaitActivity.launchActivity(this, dealerBO.getId());
                finish();
            } else {
                //If PDV is the same, we don't affect list of Packages, Options and Interventions
                if (selectedDealerBO == null || !dealerBO.getId().equalsIgnoreCase(selectedDealerBO.getId())) {
                    // A first or different dealer, compared case-insensitively by id, resets the
                    // lists, comment and chosen slot; e.g. switching from "A1" to "B2" clears the
                    // date, while picking "a1" after "A1" keeps everything.
                    dealerListPackages = new ArrayList<>();
                    dealerListInterventions = new ArrayList<>();
                    selectedInterventions = new ArrayList<>();
                    selectedForfaits = new ArrayList<>();
                    comment = null;
                    loadedAgendaBO = null;
                    selectedDate = null;
                    //If is not preferred dealer, don't get operationBOs and packages
                    if (this.initialDealerBO != null && dealerBO.getId().equalsIgnoreCase(this.prefDealerAPDVId)) {
                        // History is fetched only when an initial dealer was passed in and the
                        // chosen dealer is the preferred one: the type 2 call fills the
                        // interventions, the type 0 call the packages, and the context operations
                        // are restored from the intent.
                        dealerListInterventions = (ArrayList) BOUserService.getInstance(this).getLastUserOperations(getUserEmail(), getSelectedCar().getVin(), 2, null);
                        dealerListPackages = (ArrayList) BOUserService.getInstance(this).getLastUserOperations(getUserEmail(), getSelectedCar().getVin(), 0, null);
                        if (contextOperationBOs != null) {
                            listContextOperations = new ArrayList<OperationBO>(contextOperationBOs);
                        }
                        
                    }
                }
                this.selectedDealerBO = dealerBO;
                if (this.dealerAppointmentBO != null) {
                    // An existing appointment's comment replaces the reset above, so editing keeps
                    // the appointment's comment.
                    comment = this.dealerAppointmentBO.getComment();
                }
                goToStep1Fragment(isInEdition);
            }
        }
    }
    
    
    /**
     * Stores the edition flag and pushes step 1 with every shared list under its class name, which
     * onClickEditForfaits pops back to; selectedDealerBO must already be set, since its id is read
     * here.
     */
    private void goToStep1Fragment(boolean isInEdition) {
        this.isInEdition = isInEdition;
        boolean isPreferedDealer = this.selectedDealerBO.getId().equalsIgnoreCase(this.prefDealerAPDVId);
        getSupportFragmentManager().beginTransaction().replace(com.peldeto.mym.mypeugeot.R.id.fragment_container,
                DealerAppointmentStep1Fragment.newInstance((ArrayList<OperationBO>) listContextOperations, this.selectedDealerBO, isPreferedDealer, maintenanceStepBO,
                        alertCodes, dealerListPackages, dealerListInterventions, selectedForfaits, selectedInterventions, comment, this.isDevis, isInEdition, this.listOperationsNotEditables,
                        this.appointmentList,
                        alertCategory),
                DealerAppointmentStep1Fragment.class.getSimpleName()).addToBackStack(DealerAppointmentStep1Fragment.class.getSimpleName()).commit();
    }
    
    
    /**
     * When operations are validated in step one, shows the fragment with the selected operations.
     */
    @Override
    public void onOperationsSelected(List<OperationBO> selectedForfaits, List<OperationBO> selectedInterventions,
                                     List<OperationBO> contextOperationBOs, List<OperationBO> dealerPackages,
                                     List<OperationBO> dealerInterventions) {
        // The casts require the fragment to pass ArrayList instances; any other List type throws
        // ClassCastException here.
        this.selectedForfaits = (ArrayList<OperationBO>) selectedForfaits;
        this.selectedInterventions = (ArrayList<OperationBO>) selectedInterventions;
        this.dealerListInterventions = (ArrayList<OperationBO>) dealerInterventions;
        this.dealerListPackages = (ArrayList<OperationBO>) dealerPackages;
        this.listContextOperations = (ArrayList<OperationBO>) contextOperationBOs;
        // The selection screen gets only the interventions, the comment and the context
        // operations; the forfaits stay stored here until onConfirmed sends them.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0).replace(com.peldeto.mym.mypeugeot.R.id.fragment_container,
                DealerAppointmentStep1SelectedFragment.newInstance(selectedInterventions, comment, isInEdition, this.listContextOperations),
                DealerAppointmentStep1SelectedFragment.class.getSimpleName()).addToBackStack(DealerAppointmentStep1SelectedFragment.class.getSimpleName()).commit();
    }
    
    @Override
    public void onDateSelected(DealerAgendaBO.TimeSlotBO timeSlotBO, DealerAgendaBO dealerAgendaBO) {
        // Kept so the same slot and agenda can be handed back to step 2 if the user returns to it.
        this.selectedDate = timeSlotBO;
        this.loadedAgendaBO = dealerAgendaBO;
        //region Selected Date
        
        DealerAppointmentBO dealerAppointmentBO = new DealerAppointmentBO();
        //If edited, we get values of the appointmentBO
        if (this.dealerAppointmentBO == null) {
            // A new appointment uses contact option 0 and the phone and mobility choice saved by
            // the edit callbacks, which are still null and false on a first pass.
            dealerAppointmentBO.setComment(comment);
            dealerAppointmentBO.setTimeSlotBO(selectedDate);
            dealerAppointmentBO.setContactPhone(phone);
            dealerAppointmentBO.setContactOption(0);
            dealerAppointmentBO.setWithMobilitySolution(withMobility);
            dealerAppointmentBO.setDealerBO(selectedDealerBO);
            
        } else {
            // The existing appointment is changed in place, so the modification flag set here is
            // the one onConfirmed reads; edition mode is forced on.
            dealerAppointmentBO = this.dealerAppointmentBO;
            dealerAppointmentBO.setModificationRdv(true);
            dealerAppointmentBO.setTimeSlotBO(selectedDate);
            dealerAppointmentBO.setComment(comment);
            isInEdition = true;
        }
        ArrayList<OperationBO> intervention = new ArrayList<>();
        ArrayList<OperationBO> forfait = new ArrayList<>();
        
        // For step 3, a type 2 operation without packages (an empty or a null list) goes to
        // forfait, which step 3 takes second and shows as an intervention; everything else goes to
        // intervention, which step 3 takes first and shows with its packages. Unlike onEvent,
        // type 1 operations count with the packages.
        if (!selectedInterventions.isEmpty()) {
            for (OperationBO operationBO : selectedInterventions
            ) {
                
                // E.g. a type 2 operation whose packages are null goes to forfait, while a type 2
                // with two packages, or any type 0 or type 1 operation, goes to intervention.
                if (2 == operationBO.getType() && (operationBO.getPackages() == null || operationBO.getPackages().isEmpty())) {
                    forfait.add(operationBO);
                } else {
                    intervention.add(operationBO);
                }
            }
        }
        
        //endregion
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0)
                .replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, DealerAppointmentStep3Fragment.newInstance(new ArrayList<>(intervention), new ArrayList<>(forfait), dealerAppointmentBO, isDevis,
                        !wasDevisBefore, isInEdition, idRdvLeads))
                .addToBackStack(DealerAppointmentStep3Fragment.class.getSimpleName())
                .commit();
        
        // Set right away as well; the back-stack listener sets the same icon again once the queued
        // commit has run.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_trips_filter_close);
        }
    }
    
    
    @Override
    public void onConfirmed(String phoneNumber, boolean withMobility, String comment) {
        // The phone is kept for later steps; withMobility goes into the request but is not stored
        // in the field here.
        phone = phoneNumber;

        // A new appointment is sent with basket 0 and no modification flag; an edited one reuses
        // its basket id and the flag set in onDateSelected.
        int basketId = 0;
        boolean isModificationRdv = false;
        // Packages come first, then interventions; both lists must be non-null, since copying a
        // null list throws NullPointerException.
        ArrayList<OperationBO> newInterventions = new ArrayList<OperationBO> (this.selectedForfaits);
        newInterventions.addAll(this.selectedInterventions);
        
        //region modification
        if (dealerAppointmentBO != null) {
            basketId = dealerAppointmentBO.getBasketId();
            isModificationRdv = dealerAppointmentBO.isModificationRdv();
        }
        //endregion
        
        //region request appointment
        try {
            // The overlay shown after the call is hidden by onEvent, which handles
            // BORequestAppointmentSuccessEvent; without connectivity the overlay is never shown
            // and a network error appears instead.
            BOUserService.getInstance(this).requestAppointment(getUserEmail(), selectedDealerBO, carRepository.getSelectedCarVin(),
                    newInterventions, selectedDate, phoneNumber, comment, 0, withMobility, basketId, isModificationRdv, this.selectedDealerBO.getId(), idRdvLeads);
            showOverlayProgress(true);
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
        
        //endregion
    }
    //endregion
    
    //region functions Step2
    @Override
    public void onClickEditForfaits(String phoneNumber, boolean withMobility, String comment) {
        // Saves the contact inputs so onDateSelected can reuse them when step 3 is rebuilt; the
        // comment argument is not stored.
        this.phone = phoneNumber;
        this.withMobility = withMobility;
        // A quote that was turned into an appointment goes back to quote mode when its packages
        // are edited.
        isDevis = wasDevisBefore || isDevis;
        // Flag 0 pops only the entries above step 1's entry, leaving step 1 on top.
        getSupportFragmentManager().popBackStackImmediate(DealerAppointmentStep1Fragment.class.getSimpleName(), 0);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            
        }
        if (isDevis) {
            toolbar.setTitle(getString(R.string.Maintenance_Packages));
        } else {
            toolbar.setTitle(getString(R.string.Appointment_Title));
            
        }
    }
    
    @Override
    public void onClickEditDealer(String phoneNumber, boolean withMobility, String comment) {
        int sizeExeptedBeforeLocatorBS = 0;
        this.phone = phoneNumber;
        this.withMobility = withMobility;
        
        // Above this threshold (2 in quote mode, 3 otherwise) the stack is popped back to the
        // locator entry, which stays; at exactly the threshold that many entries are popped and a
        // fresh locator is pushed; below it nothing happens. E.g. in appointment mode with 3
        // entries, three pops and then the locator commit are queued and run in that order.
        sizeExeptedBeforeLocatorBS = (isDevis) ? 2 : 3;
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > sizeExeptedBeforeLocatorBS) {
            getSupportFragmentManager().popBackStackImmediate(DealerAppointmentStepLocatorFragment.class.getSimpleName(), 0);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == sizeExeptedBeforeLocatorBS) {
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().popBackStack();
            if (sizeExeptedBeforeLocatorBS > 2) {
                getSupportFragmentManager().popBackStack();
            }
            getSupportFragmentManager().beginTransaction().replace(com.peldeto.mym.mypeugeot.R.id.fragment_container,
                    DealerAppointmentStepLocatorFragment.newInstance(initialDealerBO, isDevis),
                    DealerAppointmentStepLocatorFragment.class.getSimpleName()).addToBackStack(DealerAppointmentStepLocatorFragment.class.getSimpleName()).commit();
        }
    }
    
    @Override
    public void onClickEditDateForCreation(String phoneNumber, boolean refreshLoadedAgendaBO, boolean withMobility, String comment) {
        this.phone = phoneNumber;
        // The agenda is dropped so step 2 loads it again; popping the top entry returns to the
        // previous step.
        this.loadedAgendaBO = null;
        this.withMobility = withMobility;
        getSupportFragmentManager().popBackStack();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            
        }
        // The step 2 fragment is looked up by the tag it was added with in
        // onClickQuotationToAppointment or onOperationsStep1Selected.
        if (refreshLoadedAgendaBO) {
            ((DealerAppointmentStep2Fragment) getFragmentByTag(DealerAppointmentStep2Fragment.class.getSimpleName())).invalidateAgenda();
        }
    }
    
    @Override
    public void onClickQuotationToAppointment() {
        
        // Quote mode is switched off and wasDevisBefore records the switch; step 2 is then pushed
        // with the current dealer, slot and agenda so a date can be picked.
        this.isDevis = false;
        this.wasDevisBefore = true;
        toolbar.setTitle(getString(R.string.Appointment_Title));
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0)
                .replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, DealerAppointmentStep2Fragment.newInstance(selectedDealerBO, selectedDate, loadedAgendaBO),
                        DealerAppointmentStep2Fragment.class.getSimpleName())
                .addToBackStack(DealerAppointmentStep2Fragment.class.getSimpleName()).commit();
        
        
    }
    @Override
    public void onCommentChanged(String comment) {
        // The latest text is reused when steps 1 and 3 are rebuilt and when onDateSelected builds
        // the appointment object.
        this.comment = comment;
        
    }
    
    /**
     * event launched when a response to the server is a success (RequestAppointment)
     */
    public void onEvent(BORequestAppointmentSuccessEvent event) {
        // Hides the overlay that onConfirmed showed when it sent the request.
        showOverlayProgress(false);
        FragmentManager fm = getSupportFragmentManager();
        
        //region clean stack
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            // popBackStack only queues a pop, so the count stays the same during the loop and one
            // pop is queued per existing entry.
            fm.popBackStack();
        }
        //endregion
        toolbar.setNavigationIcon(R.drawable.ic_trips_filter_close);

        if (isDevis) {
            toolbar.setTitle(getString(R.string.Maintenance_Packages));
        } else {
            toolbar.setTitle(getString(R.string.Appointment_Title));
            // Outside quote mode the confirmed appointment from the event goes to the Salesforce
            // manager.
            salesforceManager.updateDealerAppointment(event.getDealerAppointmentBO());
        }
        
        // region go to step 4
        // split the selected operations into packages and interventions for step 4
        ArrayList<OperationBO> intervention = new ArrayList<>();
        
        if (!selectedInterventions.isEmpty()) {
            for (OperationBO operationBO : selectedInterventions
                 ) {
                
                // Type 0 operations, and type 2 operations with at least one package, are appended
                // to the selectedForfaits field itself, so they stay there afterwards; e.g. a type
                // 1 operation, or a type 2 with an empty list, goes to intervention.
                if (operationBO.getType() == 0 || (2 == operationBO.getType() && operationBO.getPackages() != null && operationBO.getPackages().size() > 0)) {
                    selectedForfaits.add(operationBO);
                } else {
                    intervention.add(operationBO);
                }
                
            }
        }
        // In an alert-linked flow the alert record gets the appointment's id, dealer name and day,
        // and isDealerAppointed makes the next back press open the alert details.
        if(alertId != null && !alertId.isEmpty() && event != null) {
            AlertDao alertDao = new AlertDao(this);
            alertDao.updateAppointmentDetails(event.getDealerAppointmentBO().getId(),event.getDealerAppointmentBO().getDealerBO().getName(),event.getDealerAppointmentBO().getTimeSlotBO().getDay(), alertId);
            isDealerAppointed = true;

        }
        //fragment step 4
        fm.beginTransaction().
                add(com.peldeto.mym.mypeugeot.R.id.fragment_container, DealerAppointmentStep4Fragment.newInstanceAsStep4(event.getDealerAppointmentBO(), new ArrayList<>(selectedForfaits),new ArrayList<>(intervention), isInEdition)).
                commit();
        // endregion
    }
    
    @Override
    public void onOperationsStep1Selected(List<? extends OperationBO> selectedOperationBOs, String comment) {
        // The cast requires the caller to pass an ArrayList.
        this.selectedInterventions = (ArrayList<OperationBO>) selectedOperationBOs;
        this.comment = comment;
        // Quotes, current or converted, skip step 2 and go to step 3 with whatever slot is already
        // stored, possibly null; coming-from 0 takes the slot from the existing appointment, which
        // must then be non-null; all other cases push step 2.
        if (isDevis || wasDevisBefore) {
            onDateSelected(selectedDate, loadedAgendaBO);
        } else if (this.comingFrom == 0) {
            this.selectedDate = dealerAppointmentBO.getTimeSlotBO();
            onDateSelected(selectedDate, loadedAgendaBO);
        } else {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0)
                    .replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, DealerAppointmentStep2Fragment.newInstance(selectedDealerBO, selectedDate, loadedAgendaBO),
                            DealerAppointmentStep2Fragment.class.getSimpleName()).addToBackStack(DealerAppointmentStep2Fragment.class.getSimpleName()).commit();
        }
    }
    //endregion

}
