/*
 * Lets the user pick the interventions for one dealer appointment step and hands the choice to the
 * host activity. onCreateView reads the arguments and calls reloadAll, which asks BOUserService
 * for the maintenance-step operations or directly for the dealer's operations; the answers arrive
 * as success or error events. A maintenance-step success stores contextOperations and then
 * requests the dealer operations, whose success event filters them into dealerListInterventions
 * and builds the list through operationAddAction and showInterventions. Every check change in
 * ListInterventionAdapter rebuilds selectedIntervention from the checkbox map, and a non-empty
 * selection enables the validate button. Failures show an error text and a reload button bound to
 * the request that failed.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.bouser.mym.event.BOGetOperationsForMaintenanceStepErrorEvent;
import com.peldeto.bouser.mym.event.BOGetOperationsForMaintenanceStepSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.mypeugeot.R;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fragment used during dealer appointment, show all service available for a step
 */
public class DealerAppointmentStep1Fragment extends AbstractDealerAppointmentStepFragment implements ListInterventionAdapter.InterventionListener {

    /**
     * Key used for the dealer-preferred flag in the arguments and in the saved state.
     */
    private static final String EXTRA_IS_DEALER_PREFERRED = "EXTRA_IS_DEALER_PREFERRED";
    private boolean interventionListOpened;
    private Button btnValidate;
    private Button btnReload;
    private ViewGroup container;
    private View containerView;


    /**
     * Must be implemented by the host activity: onActivityCreated casts getActivity() to it and
     * rethrows a ClassCastException naming the activity otherwise. validate passes the grouped
     * packages, the checked interventions, the maintenance-step operations and the dealer's
     * package and intervention lists.
     */
    interface Step1FragmentListener {
        void onOperationsSelected(List<OperationBO> selectedOperations, List<OperationBO> selectedIntervention, List<OperationBO> contextOperations, List<OperationBO> dealerPackages, List<OperationBO> dealerInterventions);
    }

    private Step1FragmentListener mListener;
    /**
     * Dealer we are loading packages for
     */
    private DealerBO dealerBO;

    private boolean isDealerPref;

    /**
     * Maintenance step we are loding pakages for
     */
    private MaintenanceStepBO maintenanceStepBO;

    /**
     * Source operations whose package lists are searched when selected packages are grouped back
     * into operations; in this class they are only added in refreshState, from dealerListPackages
     * when othersPackagesAdded is set.
     */
    private List<OperationBO> listOperationForfait = new ArrayList<>();
    /**
     * Flat list of selected packages, rebuilt in onCreateView from the packages of
     * selectedOperationBOs or in refreshSelection from checked boxes.
     */
    private List<PackageBO> selectedPackages = new ArrayList<>();
    /**
     * Checkbox per package; refreshSelection reads the checked state of each entry.
     */
    private Map<PackageBO, CustomCheckBox> mapOperationForfait = new HashMap<>();
    /**
     * Checkbox per intervention, cleared before each new adapter and handed to it;
     * onInterventionSelected rebuilds selectedIntervention from the checked entries.
     */
    private Map<OperationBO, CustomCheckBox> mapInterventionForfait = new HashMap<>();
    private ListInterventionAdapter interventionAdapter;
    private ArrayList<OperationBO> selectedOperationBOs = new ArrayList<>();
    /**
     * Checked interventions; the same list object is passed to the adapter, so both see the same
     * changes. Validation is enabled only while it is non-empty.
     */
    private ArrayList<OperationBO> selectedIntervention = new ArrayList<>();
    /**
     * Indicates if packages from the dealer are added to the operation packages
     */
    private boolean othersPackagesAdded = false;
    /**
     * Indicates if we have quotation or vehicle inspection
     */
    private boolean isDevis = false;
    /**
     * In edition the reload keeps only type 2 operations, the not-editable message is shown and
     * selected interventions missing from the list are put back at its head.
     */
    private boolean isInEdition = false;

    private boolean forfaitListOpened = false;
    private boolean interventionListInited;
    private ViewGroup root;
    private TextView txtForfaitNotEditable;
    private TextView txtForfaits;
    /**
     * Set once operationAddAction has shown the operation view; written to the saved state.
     */
    private boolean operationWasAdded;
    private RecyclerView interventionList;
    /**
     * Rows shown by the adapter, rebuilt by showInterventions starting from
     * dealerListInterventions.
     */
    private List<OperationBO> listIntervention = new ArrayList<>();
    /**
     * Operations returned for the maintenance step; they head the list, are preselected and are
     * passed on by validate.
     */
    private ArrayList<OperationBO> contextOperations;

    private ArrayList<OperationBO> listOperationsNotEditables = new ArrayList<>();
    private TextView errorTextView;
    private List<OperationBO> listContextOperations = null;
    private TextView txtOperationAdd;
    private ArrayList<OperationBO> appointmentBO;
    /**
     * Operations from packages available for given dealer / step
     */
    private List<OperationBO> dealerListPackages;
    /**
     * Interventions available for given dealer / step
     */
    private List<OperationBO> dealerListInterventions;
    private String comment;
    private NestedScrollView scrollView;
    /**
     * Number of contextOperations put at the head of the list (0 without them), passed to the
     * adapter.
     */
    private int firstoperationListSize;
    private ArrayList<String> alertCodes;
    /**
     * Read from the arguments: 1 preselects interventions with getMaintenance() == 1 and makes
     * reloadAll take the maintenance-step request; 2 preselects those with getSecurity() == 1.
     */
    private int alertCategory;

    /**
     * Factory to create new instance of step 1
     */
    public static DealerAppointmentStep1Fragment newInstance(List<OperationBO> listOperations, DealerBO pdv, boolean isDealerPreferred, MaintenanceStepBO maintenanceStep,ArrayList<String> iConfigAlerts, ArrayList<OperationBO> dealerPacks, ArrayList<OperationBO> dealerIntervs, ArrayList<OperationBO> selection, ArrayList<OperationBO> intervention, String comment, boolean isDevis, boolean isInEdition, ArrayList<OperationBO> notEditables, ArrayList<OperationBO> appointmentIntervention, int alertCategory) {
        // Packs every parameter into the arguments bundle, which onCreateView reads back.
        // listOperations is cast to ArrayList, so passing another List type throws
        // ClassCastException.
        DealerAppointmentStep1Fragment fragment = new DealerAppointmentStep1Fragment();

        Bundle args = new Bundle();
        // Read back as listContextOperations.
        args.putParcelableArrayList("EXTRA_FORFAITS", (ArrayList<OperationBO>) listOperations);
        args.putStringArrayList("EXTRA_ALERT_CODES",iConfigAlerts);
        args.putParcelable("EXTRA_PDV", pdv);
        args.putParcelable("EXTRA_MAINTENANCE_STEP",maintenanceStep);
        args.putBoolean(EXTRA_IS_DEALER_PREFERRED, isDealerPreferred);
        args.putParcelableArrayList("EXTRA_DEALER_PACKAGES",dealerPacks);
        args.putParcelableArrayList("EXTRA_DEALER_INTERVENTIONS",dealerIntervs);
        args.putParcelableArrayList("EXTRA_SELECTION",selection);
        args.putParcelableArrayList("EXTRA_INTERVENTION", intervention);
        args.putParcelableArrayList("EXTRA_INTERVENTIONS_NOT_EDITABLES", notEditables);
        args.putString("EXTRA_COMMENT", comment);
        args.putBoolean("EXTRA_ISDEVIS", isDevis);
        args.putBoolean("EXTRA_IS_IN_EDITION", isInEdition);
        args.putInt("EXTRA_ALERT_CATEGORY", alertCategory);
        args.putParcelableArrayList("EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT", appointmentIntervention);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content stays invisible until a reload answer or an error makes it visible.
        root = (ViewGroup) inflater.inflate(com.peldeto.mym.R.layout.fragment_dealer_appointment_step_1, container, false);
        containerView = root.findViewById(R.id.container);
        containerView.setVisibility(View.INVISIBLE);
        scrollView = root.findViewById(com.peldeto.mym.R.id.scrollView);
        btnValidate = root.findViewById(R.id.btn_validate);
        btnReload = root.findViewById(com.peldeto.mym.R.id.btn_reload);
        errorTextView= root.findViewById(com.peldeto.mym.R.id.errorTextView);
        // Hides the keyboard on any touch of the content; returning false lets the touch reach the
        // views underneath.
        root.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UIUtils.closeKeyboard(view);
                return false;
            }
        });

        txtForfaitNotEditable = root.findViewById(com.peldeto.mym.R.id.tv_edit_forfaits_not_editable);
        txtForfaits = root.findViewById(com.peldeto.mym.R.id.tv_forfaits);
        interventionList = (RecyclerView) root.findViewById(com.peldeto.mym.R.id.interventionList);

        // Get extra params
        interventionListOpened = false;
        // Arguments are read on each onCreateView call; the guarded ones below keep values already
        // held by the instance.
        listContextOperations = getArguments().getParcelableArrayList("EXTRA_FORFAITS");
        dealerBO = (DealerBO) getArguments().getParcelable("EXTRA_PDV");
        isDealerPref = getArguments().getBoolean(EXTRA_IS_DEALER_PREFERRED, false);
        maintenanceStepBO = (MaintenanceStepBO) getArguments().getParcelable("EXTRA_MAINTENANCE_STEP");
        alertCodes = getArguments().getStringArrayList("EXTRA_ALERT_CODES");
        //if restored from recreation no need to retrieve again the list
        if(dealerListInterventions == null) dealerListInterventions = getArguments().getParcelableArrayList("EXTRA_DEALER_INTERVENTIONS");
        if(dealerListPackages == null) dealerListPackages = getArguments().getParcelableArrayList("EXTRA_DEALER_PACKAGES");
        // An empty selection counts as unset and is replaced by the argument, which may itself be
        // null and is handled below.
        if(selectedOperationBOs.isEmpty()) selectedOperationBOs = getArguments().getParcelableArrayList("EXTRA_SELECTION");
        if(selectedIntervention.isEmpty()) selectedIntervention = getArguments().getParcelableArrayList("EXTRA_INTERVENTION");
        isInEdition = getArguments().getBoolean("EXTRA_IS_IN_EDITION");
        // appointmentBO is only filled in edition; otherwise it stays null when given to the
        // adapter.
        if(isInEdition) appointmentBO = getArguments().getParcelableArrayList("EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT");
        if(comment == null) comment = getArguments().getString("EXTRA_COMMENT");
        isDevis = getArguments().getBoolean("EXTRA_ISDEVIS");
        listOperationsNotEditables = getArguments().getParcelableArrayList("EXTRA_INTERVENTIONS_NOT_EDITABLES");

        // Missing arguments come back as null; empty lists keep later loops and contains calls
        // working.
        if(selectedIntervention == null) selectedIntervention = new ArrayList<>();
        if(selectedOperationBOs == null){
            selectedOperationBOs = new ArrayList<>();
        } else{
            // Flattens the packages of each selected operation, e.g. operations holding 2 and 1
            // packages give 3 entries; operations without packages add nothing.
            selectedPackages.clear();
            for (OperationBO selectedOperation : selectedOperationBOs) {
                if(selectedOperation.getPackages()!= null) selectedPackages.addAll(selectedOperation.getPackages());
            }
        }

        if(dealerListPackages == null) dealerListPackages = new ArrayList<>();
        if(dealerListInterventions == null) dealerListInterventions = new ArrayList<>();
        // Must be read before reloadAll, which branches on alertCategory.
        alertCategory = getArguments().getInt("EXTRA_ALERT_CATEGORY");

        //CHECKSTYLE:OFF
        reloadAll();
        //CHECKSTYLE:ON
        preventAutoScroll();
        // The choice between the two header texts depends on isInEdition, read above.
        setEditableMessage();

        return root;
    }

    /**
     * Shows the not-editable text in edition and the normal packages title otherwise.
     */
    private void setEditableMessage() {
        if(isInEdition) {
            txtForfaitNotEditable.setVisibility(View.VISIBLE);
            txtForfaits.setVisibility(View.GONE);
        }
        else {
            txtForfaitNotEditable.setVisibility(View.GONE);
            txtForfaits.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For 500 ms after creation each layout pass scrolls the page back to the top, so content
     * filling in does not leave it scrolled down; the listener is then removed with the API 16
     * method, or the older name on earlier versions.
     */
    private void preventAutoScroll() {

        //To stop scrollview from going down
        final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        };

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= 16){
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                } else{
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                }
            }
        }, 500);
    }


    /**
     * Add a new view for operation (Forfait + Interventions)
     */
    private void operationAddAction() {
            // Flags the addition and shows the operation view before the list is built.
            operationWasAdded = true;
            root.findViewById(com.peldeto.mym.R.id.operationView).setVisibility(View.VISIBLE);
            showInterventions();
    }

    /**
     * Rebuilds listIntervention and a new adapter from the current fields, so it can be called
     * again after each reload. Order of the head rows: selected not-editable operations, then
     * contextOperations in front of them, then in edition any missing selected ones in front of
     * everything.
     */
    private void showInterventions () {
        // Resets the rows to the dealer interventions, so repeated calls do not stack duplicates
        // of them.
        getListIntervention();
        interventionList.setVisibility(View.VISIBLE);

        // Only not-editable operations that are also selected are shown; each goes to index 0, so
        // they appear in reverse order.
        if(listOperationsNotEditables!=null && !listOperationsNotEditables.isEmpty()){
            for (OperationBO operation : listOperationsNotEditables) {
                if(selectedIntervention.contains(operation)){
                    listIntervention.add(0, operation);
                }
            }
        }

        // Maintenance-step operations go first and are added to the selection unless already in
        // it; firstoperationListSize tells the adapter how many head rows they are.
        if(contextOperations!=null && !contextOperations.isEmpty() ) {
            listIntervention.addAll(0, contextOperations);
            for (OperationBO operationBO : contextOperations) {
                if( !selectedIntervention.contains(operationBO)) selectedIntervention.add(operationBO);
            }
            firstoperationListSize = contextOperations.size();
        } else{
            firstoperationListSize = 0;
        }

        if(isInEdition) {
            for (OperationBO operationBO : selectedIntervention) {
                if( !listIntervention.contains(operationBO)) listIntervention.add(0,operationBO);
            }
        }
        // Cleared so only checkboxes registered by the new adapter are read by
        // onInterventionSelected.
        mapInterventionForfait.clear();

        // The helper adds to and returns the selectedIntervention object itself, so the assignment
        // keeps the same reference.
        if(alertCategory>0) {
            selectedIntervention = checkIfComingFromAlertCenter(listIntervention);
        }
        interventionAdapter = new ListInterventionAdapter(this,getActivity(),listIntervention,selectedIntervention,mapInterventionForfait,firstoperationListSize, listOperationsNotEditables, appointmentBO, isInEdition);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        interventionList.setHasFixedSize(true);
        interventionList.setLayoutManager(linearLayoutManager);
        interventionList.setItemAnimator(new DefaultItemAnimator());
        // The outer NestedScrollView scrolls the whole page, list included.
        interventionList.setNestedScrollingEnabled(false);
        interventionListInited = true;

        interventionList.setAdapter(interventionAdapter);

        // Collapses when nothing is selected and the first source operation has packages;
        // otherwise expands. Both animations have zero duration, so the change is immediate.
        if(selectedIntervention.size()==0 && listOperationForfait.size()!= 0 && listOperationForfait.get(0).getPackages() != null && listOperationForfait.get(0).getPackages().size()!= 0) {
            collapse(interventionList);
        } else{
            expand(interventionList);
        }
        // The validate button follows the preselection made above.
        enableValidate();
    }

    /**
     * Adds unselected rows matching the alert category: 1 takes getMaintenance() == 1, 2 takes
     * getSecurity() == 1, other values add nothing. Example: category 2, rows A (security 1) and B
     * (security 0), none selected: only A is added. Returns the field itself.
     */
    private ArrayList<OperationBO> checkIfComingFromAlertCenter(List<OperationBO> listIntervention) {
        if(listIntervention != null) {
            for (int i = 0; i < listIntervention.size(); i++) {
                if (selectedIntervention.contains(listIntervention.get(i))) {
                    continue;
                }
                if (alertCategory == 1 && listIntervention.get(i).getMaintenance() == 1) {
                    selectedIntervention.add(listIntervention.get(i));
                }  else if(alertCategory == 2 && listIntervention.get(i).getSecurity() == 1){
                    selectedIntervention.add(listIntervention.get(i));
                }
            }
        }
        return selectedIntervention;
    }


    /**
     * Replaces the rows with a copy of the dealer interventions.
     */
    private void getListIntervention() {
        listIntervention.clear();
        listIntervention.addAll(dealerListInterventions);
    }

    /**
     * Called when the list of operations is ready
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BOReloadOperationsSuccessEvent event) {
        // Sorts the returned operations into dealerListInterventions: a quotation keeps type 0
        // only, else an edition keeps type 2 only, else all. Example: types 0, 1, 2 give [0] for a
        // quotation, [2] in edition and all three otherwise; isDevis wins when both flags are set.
        containerView.setVisibility(View.VISIBLE);
        ((BaseActivity)getActivity()).showOverlayProgress(false);
        btnReload.setVisibility(View.GONE);
        // Fresh lists replace the ones from the arguments.
        dealerListInterventions = new ArrayList<>();
        dealerListPackages = new ArrayList<>();
        // Get operations and packages for this dealer
        for(OperationBO operationBO:event.getOperationBOs())
        {
            if(isDevis){
                if(operationBO.getType()==0){
                    dealerListInterventions.add(operationBO);
                }
            }else if(isInEdition){
                if(2==operationBO.getType()){
                    dealerListInterventions.add(operationBO);
                }
            }else {
                dealerListInterventions.add(operationBO);
            }
        }

        // The error view appears only when nothing came back, context operations exist and no
        // source operations are known. Otherwise the list is shown, except for a maintenance step
        // with an empty answer.
        if(event.getOperationBOs().size()== 0 && listContextOperations != null && listOperationForfait.size() == 0) {
                setErrorView();
        } else {
            if (maintenanceStepBO == null) {
                operationAddAction();
            } else {
                if ( event.getOperationBOs().size() > 0 ) {
                    // Add operations with package
                    operationAddAction();
                }

            }
        }

        // With alert codes the context list is replaced by the dealer interventions matching them,
        // and the list is rebuilt; showInterventions starts over, so a second call just replaces
        // the adapter.
        if (alertCodes != null) {
            listContextOperations = BOUserService.getInstance(getContext()).filterOperationsListByAlerts(dealerListInterventions, alertCodes);
            operationAddAction();
        }
    }

    /**
     * Shows the content and offers a retry of reloadOperations.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BOReloadOperationsErrorEvent event) {
        containerView.setVisibility(View.VISIBLE);
        ((BaseActivity)getActivity()).showOverlayProgress(false);
        onErrorReloadOperations();
    }

    /**
     * Shows the content, then the error text and a retry bound to reloadAll.
     */
    private void setErrorView() {
        containerView.setVisibility(View.VISIBLE);
        onErrorReloadContext();
    }

    /**
     * The maintenance-step request is used when a step is given or when alertCategory is 1 (even
     * with a null step); otherwise the dealer operations are requested directly. Example: step
     * null and category 2 goes to reloadOperations.
     */
    private void reloadAll() {
        if (maintenanceStepBO == null && alertCategory != 1) {
            reloadOperations();
        } else {
            try {
                // The overlay is shown and the content hidden only if the request was issued
                // without NoConnectivityException.
                BOUserService.getInstance(getContext()).reloadOperationsForMaintenanceStep(getUserEmail(), dealerBO.getId(), carRepository.getSelectedCarVin(), maintenanceStepBO);
                ((BaseActivity)getActivity()).showOverlayProgress(true);
                containerView.setVisibility(View.INVISIBLE);
            }catch (NoConnectivityException e) {
                setErrorView();
            }
        }
    }

    /**
     * The answer comes back as BOReloadOperationsSuccessEvent or BOReloadOperationsErrorEvent.
     */
    private void reloadOperations() {
        try {
            BOUserService.getInstance(getContext()).reloadOperations(getUserEmail(), dealerBO.getId(), carRepository.getSelectedCarVin(), isDealerPref);
            ((BaseActivity)getActivity()).showOverlayProgress(true);
            containerView.setVisibility(View.INVISIBLE);
        } catch (NoConnectivityException e) {
            // Without connectivity a network error is shown and the reload button is bound to this
            // same method.
            containerView.setVisibility(View.VISIBLE);
            showNetworkError();
            onErrorReloadOperations();
        }
    }

    /**
     * Called when packages for maintenance step is reloaded
     */
    @SuppressWarnings("unused")
    public void onEvent(BOGetOperationsForMaintenanceStepSuccessEvent event) {
        // listContextOperations is replaced only when the first returned operation has packages;
        // contextOperations is always set, empty when the event holds null.
        containerView.setVisibility(View.VISIBLE);

        if (event.getMaintenanceStepOperationBOs() != null && event.getMaintenanceStepOperationBOs().size() > 0 && event.getMaintenanceStepOperationBOs().get(0).getPackages().size() > 0) {
            listContextOperations=event.getMaintenanceStepOperationBOs();
        }

        List<OperationBO> listOperationBOs = event.getMaintenanceStepOperationBOs();
        contextOperations = listOperationBOs != null ? new ArrayList<>(listOperationBOs) : new ArrayList<OperationBO>();

        ((BaseActivity)getActivity()).showOverlayProgress(false);
        btnReload.setVisibility(View.GONE);
        // Chains into the dealer-operations request, so the list is built only after both answers.
        reloadOperations();
    }

    /**
     * The retry bound by onErrorReloadContext restarts from reloadAll.
     */
    @SuppressWarnings("unused")
    public void onEvent(BOGetOperationsForMaintenanceStepErrorEvent event) {
        // Show error
        showError(getString(com.peldeto.mym.R.string.Common_Error), event.getErrorCode());
        onErrorReloadContext();
    }

    /**
     * Binding a new listener replaces any earlier one, so the button retries only the
     * dealer-operations request.
     */
    private void onErrorReloadOperations() {
        containerView.setVisibility(View.VISIBLE);
        ((BaseActivity)getActivity()).showOverlayProgress(false);
        btnReload.setVisibility(View.VISIBLE);
        btnReload.setOnClickListener(view -> reloadOperations());
        hideViewForError();
        root.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the space of the operation view while the error text shows.
     */
    private void hideViewForError(){
        errorTextView.setVisibility(View.VISIBLE);
        root.findViewById(com.peldeto.mym.R.id.operationView).setVisibility(View.INVISIBLE);
    }
    /**
     * Reverses hideViewForError.
     */
    private void showViewForError(){
        errorTextView.setVisibility(View.GONE);
        root.findViewById(com.peldeto.mym.R.id.operationView).setVisibility(View.VISIBLE);
    }

    /**
     * The retry calls reloadAll, so the maintenance-step request runs again when it applies.
     */
    private void onErrorReloadContext() {
        containerView.setVisibility(View.VISIBLE);
        ((BaseActivity)getActivity()).showOverlayProgress(false);
        btnReload.setVisibility(View.VISIBLE);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadAll();
            }
        });
        hideViewForError();
        root.setVisibility(View.VISIBLE);

    }

    /**
     * Sends the open-screen event, quotation or appointment, and binds the host listener before
     * any validation can run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!isDevis){
            taggingRepository.pushOpenScreenEvent("PRDV_INTERVENTION","");
        }else {
            taggingRepository.pushOpenScreenEvent("QUOTATION_INTERVENTION","");
        }
        try {
            mListener = (Step1FragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement Step1FragmentListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Remove doubles from the operation list
     */
    private void deleteDuplicateOperation() {
        // Keeps the first of each equal operation, dropping nulls and operations without packages.
        // If nothing is left outside edition, one placeholder row titled with the no-quote text is
        // shown instead.
        ArrayList<OperationBO> listOperationBO= new ArrayList<>();
        for(OperationBO operationBO:listIntervention)
        {
            if(operationBO != null && !listOperationBO.contains(operationBO)  && operationBO.getPackages()!=null && operationBO.getPackages().size()>0) {
                listOperationBO.add(operationBO);
            }
        }
        // Removing the list from itself empties it, like clear.
        listIntervention.removeAll(listIntervention);
        listIntervention.addAll(listOperationBO);
        if(listIntervention.size()==0 && !isInEdition) {
            listIntervention.removeAll(listIntervention);
            listIntervention.add(getDefaultOperation());
        }
    }

    private OperationBO getDefaultOperation() {
        OperationBO operationBO = new OperationBO();
            operationBO.setTitle(getString(com.peldeto.mym.R.string.Appointment_Quotation_VehicleInspection_NoQuote));
        return operationBO;
    }

    /**
     * Returns the first selected intervention with id -1, the id given to the catch-all operation
     * for packages matching no source operation, or null.
     */
    private OperationBO getDefaultOperationForfait() {
        for(OperationBO operationBO: selectedIntervention) {
            if(operationBO.getId()==-1) {
                return operationBO;
            }
        }
        return null;
    }

    /**
     * Refresh each checkbox to uncheck packages that are in deleted operations
     */
    private void refreshState() {
        // Appends dealer packages when othersPackagesAdded, returns early with nothing selected,
        // otherwise shows the operation view and list and rechecks the boxes of the catch-all
        // operation's packages.
        if(othersPackagesAdded) {
            // Add packages from dealer
            listOperationForfait.addAll(dealerListPackages);
        }
        if(selectedOperationBOs.isEmpty() && selectedIntervention.isEmpty()) return;
        root.findViewById(com.peldeto.mym.R.id.operationView).setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.GONE);
        showInterventions();
        OperationBO defaultOperation = getDefaultOperationForfait();
        if( defaultOperation != null) {
            // Boxes are looked up by package; a package with no mapped box is skipped.
            for(PackageBO aPackage:defaultOperation.getPackages()) {
                CustomCheckBox checkBox = mapInterventionForfait.get(aPackage);
                if(checkBox != null) {
                    checkBox.setChecked(true);
                }
            }
        }
    }

    /**
     * Writes the comment, selected packages, context operations, load flags, dealer, step and
     * dealer-preferred flag into outState under the argument keys, before calling super.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("EXTRA_COMMENT", comment);
        outState.putParcelableArrayList("EXTRA_SELECTION", (ArrayList)selectedPackages);
        outState.putParcelableArrayList("EXTRA_FORFAITS", (ArrayList)listContextOperations);
        outState.putBoolean("EXTRA_INTERVENTION_INITED", interventionListInited);
        outState.putBoolean("EXTRA_PACKAGE_ADDED", operationWasAdded);
        outState.putBoolean("EXTRA_OTHER_PACKAGE_ADDED", othersPackagesAdded);
        outState.putParcelable("EXTRA_PDV", dealerBO);
        outState.putParcelable("EXTRA_MAINTENANCE_STEP", maintenanceStepBO);
        outState.putBoolean(EXTRA_IS_DEALER_PREFERRED, isDealerPref);

        super.onSaveInstanceState(outState);
    }

    /**
     * Enabled only with at least one checked intervention; the click listener is removed when
     * disabled, so a click then does nothing.
     */
    private void enableValidate() {
        boolean enable  = !selectedIntervention.isEmpty();
        UIUtils.enableButton(getContext(), btnValidate, enable);
        btnValidate.setEnabled(enable);
        if(enable) {
            btnValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validate();
                }
            });
        } else {
            btnValidate.setOnClickListener(null);
        }
    }

    /**
     * Groups the packages first, then hands everything to the host; the emptiness check repeats
     * the button's rule.
     */
    private void validate() {
        List<OperationBO> selectedOperations=getSelectedOperationList();
        if(!selectedIntervention.isEmpty()) {
            mListener.onOperationsSelected(selectedOperations, selectedIntervention, contextOperations , dealerListPackages, dealerListInterventions);
        }
    }


    /**
     * Builds the operations to send from selectedPackages. First each package's subpackages are
     * cleared, then every package whose parentReference equals another's reference is nested under
     * it and dropped from the top level. Example: A (reference a) and B (parent a) give A with
     * subpackages [B] and top level [A]. Each remaining package is then attached to a copy of each
     * source operation holding it; leftovers go to one catch-all operation with id -1.
     */
    private List<OperationBO> getSelectedOperationList()
    {
        List<OperationBO> listOperation=new ArrayList<>();

        List<PackageBO> packages=new ArrayList<>(selectedPackages);


        List<PackageBO> packageInOperation=new ArrayList<>();
        for(PackageBO packageBO: packages){
            // Clearing mutates the shared PackageBO objects, so nesting from an earlier call does
            // not pile up.
            if(packageBO.getSubpackages()!=null)packageBO.getSubpackages().clear();
        }
        List<PackageBO> pkgToRemove=new ArrayList<>();
        for(PackageBO packageBO2: packages){
            for (PackageBO packageBO3: packages) {

                // Each package needs a non-null parentReference; a matched parent needs a non-null
                // subpackages list.
                if (packageBO2.getParentReference().equals(packageBO3.getReference())){
                    packageBO3.getSubpackages().add(packageBO2);
                    pkgToRemove.add(packageBO2);
                }
            }
        }
        packages.removeAll(pkgToRemove);
        for(PackageBO packageBO1: packages){
            for(OperationBO operationBO:listOperationForfait) {
                if(operationBO.getPackages().contains(packageBO1)) {
                    packageInOperation.add(packageBO1);
                    // listOperation holds copies, so this lookup relies on OperationBO.equals
                    // matching a copy with its source.
                    if(listOperation.contains(operationBO))
                    {
                        int i = listOperation.indexOf(operationBO);
                        listOperation.get(i).getPackages().add(packageBO1);
                    }
                    else
                    {
                        // The copy keeps icon, alerts, title, code and id but only the selected
                        // packages, not the source's full list.
                        OperationBO operationBO1=new OperationBO();
                        operationBO1.setIcon(operationBO.getIcon());
                        operationBO1.setAlerts(operationBO.getAlerts());
                        operationBO1.setTitle(operationBO.getTitle());
                        operationBO1.setCode(operationBO.getCode());
                        operationBO1.setId(operationBO.getId());
                        operationBO1.setPackages(new ArrayList<PackageBO>());
                        operationBO1.getPackages().add(packageBO1);
                        listOperation.add(operationBO1);
                    }
                }
            }
        }

        // Packages found in no source operation are grouped under id -1 with empty title and icon.
        packages.removeAll(packageInOperation);
        if(packages.size()>0) {
            OperationBO operationBO = new OperationBO();
            operationBO.setIcon("");
            operationBO.setAlerts(null);
            operationBO.setTitle("");
            operationBO.setCode(null);
            operationBO.setId(-1);
            operationBO.setPackages(new ArrayList<PackageBO>());
            operationBO.getPackages().addAll(packages);
            listOperation.add(operationBO);
        }

        return  listOperation;

    }

    /**
     * Same grouping as getSelectedOperationList without the parent nesting, written into
     * selectedOperationBOs after clearing it and returning that field.
     */
    private List<OperationBO> toOperationForfaitList() {
        List<PackageBO> packages=new ArrayList<>(selectedPackages);
        selectedOperationBOs.clear();
        List<PackageBO> packageInOperation=new ArrayList<>();
        for(PackageBO packageBO1: packages){
            for(OperationBO operationBO:listOperationForfait) {
                if(operationBO.getPackages().contains(packageBO1)) {
                    packageInOperation.add(packageBO1);
                    if(selectedOperationBOs.contains(operationBO))
                    {
                        int i = selectedOperationBOs.indexOf(operationBO);
                        selectedOperationBOs.get(i).getPackages().add(packageBO1);
                    }
                    else
                    {
                        OperationBO operationBO1=new OperationBO();
                        operationBO1.setIcon(operationBO.getIcon());
                        operationBO1.setAlerts(operationBO.getAlerts());
                        operationBO1.setTitle(operationBO.getTitle());
                        operationBO1.setCode(operationBO.getCode());
                        operationBO1.setId(operationBO.getId());
                        operationBO1.setPackages(new ArrayList<PackageBO>());
                        operationBO1.getPackages().add(packageBO1);
                        selectedOperationBOs.add(operationBO1);
                    }
                }
            }
        }
        packages.removeAll(packageInOperation);
        if(packages.size()>0) {
            OperationBO operationBO = new OperationBO();
            operationBO.setIcon("");
            operationBO.setAlerts(null);
            operationBO.setTitle("");
            operationBO.setCode(null);
            operationBO.setId(-1);
            operationBO.setPackages(new ArrayList<PackageBO>());
            operationBO.getPackages().addAll(packages);
            selectedOperationBOs.add(operationBO);
        }
        return selectedOperationBOs;
    }

    /**
     * Re build selected package list
     */
    private void refreshSelection() {
        // Rebuilds selectedPackages from checked boxes; order follows HashMap iteration.
        selectedPackages.clear();
        //Get all selected packages
        Iterator<Map.Entry<PackageBO, CustomCheckBox>> iteratorForfait = mapOperationForfait.entrySet().iterator();
        while (iteratorForfait.hasNext()){
            Map.Entry<PackageBO, CustomCheckBox> itemForfait = iteratorForfait.next();
            if(itemForfait.getValue().isChecked()){
                selectedPackages.add(itemForfait.getKey());
            }
        }
    }

    /**
     * Rebuilds the selection from the checkbox map; order follows HashMap iteration, not row
     * order, and rows without a registered box are dropped.
     */
    private void refreshInterventionSelection() {
        selectedIntervention.clear();
        //Get all selected interventions
        Iterator<Map.Entry<OperationBO, CustomCheckBox>> iteratorIntervention = mapInterventionForfait.entrySet().iterator();
        while (iteratorIntervention.hasNext()){
            Map.Entry<OperationBO, CustomCheckBox> itemForfait = iteratorIntervention.next();
            if(itemForfait.getValue().isChecked()){
                selectedIntervention.add(itemForfait.getKey());
            }
        }
    }

    /**
     * Adapter callback after a checkbox change: resync the selection, then the button.
     */
    @Override
    public void onInterventionSelected() {
        refreshInterventionSelection();
        enableValidate();
    }

    /**
     * Animation to expand any view
     * Get its height and have a fixed starting value from original view
     * @param v <code>View</code> to attach animation
     */
    private void expand(final View v) {
        // Measures the wanted height, starts at 1 px and grows with the animation time; at the end
        // the height becomes WRAP_CONTENT so the view can follow later content. Example: target
        // 600 gives 300 at time 0.5.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int targetHeight = v.getMeasuredHeight();
        // Start from a minimal height
        v.getLayoutParams().height = 1;

        v.setVisibility(View.VISIBLE);
        Animation mAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Zero duration applies the final state at once.
        mAnimation.setDuration(0);
        v.startAnimation(mAnimation);

    }

    /**
     * Collapse view animation
     * @param v <code>View</code> to collapse
     */
    private void collapse(final View v) {
        // Shrinks from the current measured height and hides the view at the end. Example: 400 px
        // at time 0.25 gives 400 - 100 = 300; at time 1 the view becomes GONE.
        final int initialHeight = v.getMeasuredHeight();
        Animation mAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework the animation changes the view's bounds, not only its
                // drawing.
                return true;
            }
        };
        mAnimation.setDuration(0);
        v.startAnimation(mAnimation);

    }

}
