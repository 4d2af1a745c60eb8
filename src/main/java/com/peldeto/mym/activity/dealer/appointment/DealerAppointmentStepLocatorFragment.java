/*
 * Lets the user choose a dealer on an embedded DealerLocatorMapFragment and passes that choice up
 * to the host activity. The map child reports each selection back through
 * DealerLocatorMapFragmentListener, and enableValidate turns the validate button on only for a
 * non-null dealer that passes the type, country and DealersService checks. Validating forwards the
 * dealer through StepLocatorFragmentListener, which the host activity must implement. A dealer
 * info click stacks a details fragment in the same container as the map.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.peldeto.bouser.mym.bo.DealerExtraBO;
import com.peldeto.dealers.impl.service.DealersService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dealer.DealerLocatorMapFragment;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.UIUtils;

public class DealerAppointmentStepLocatorFragment extends BaseFragment implements DealerLocatorMapFragment.DealerLocatorMapFragmentListener {

    private Button btnValidate;
    private StepLocatorFragmentListener mListener;
    private DealerBO selectedDealerBO;
    private DealerExtraBO selectedDealerExtraBO;

    /**
     * This factory does not put EXTRA_DEALER_EXTRA_BO, so for fragments built here that read in
     * onActivityCreated returns null.
     */
    public static DealerAppointmentStepLocatorFragment newInstance(DealerBO dealerBO, boolean isDevis) {
        DealerAppointmentStepLocatorFragment f = new DealerAppointmentStepLocatorFragment();
        Bundle b = new Bundle();
        b.putParcelable("EXTRA_BO", dealerBO);
        b.putBoolean("EXTRA_ISDEVIS", isDevis);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_dealer_appointment_step_locator, container, false);
        btnValidate = v.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate);
        return v;
    }

     @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Fails at once with a message naming the activity class if the host activity does not
            // implement the listener, rather than failing later on validation.
            mListener = (StepLocatorFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement StepLocatorFragmentListener");
        }

        if (getArguments() != null) {
            selectedDealerBO = getArguments().getParcelable("EXTRA_BO");
            selectedDealerExtraBO = getArguments().getParcelable("EXTRA_DEALER_EXTRA_BO");

            if (getArguments().getBoolean("EXTRA_ISDEVIS", false)) {
                taggingRepository.pushOpenScreenEvent("DEVIS_DEALER_LOCATOR", "");
            } else {
                taggingRepository.pushOpenScreenEvent("PRDV_DEALER_LOCATOR", "");
            }
        }

        // The button starts disabled and stays that way until a dealer selection passes
        // enableValidate.
        btnValidate.setEnabled(false);
        UIUtils.enableButton(getContext(), btnValidate, false);
        String tag = DealerLocatorMapFragment.class.getSimpleName();
        // An existing map child found by its tag is reused, so recreating the fragment does not
        // add a second map.
        DealerLocatorMapFragment f = (DealerLocatorMapFragment) getChildFragmentByTag(tag);
        addChildFragment(R.id.fragment_container_locator, f == null ?
                DealerLocatorMapFragment.newInstance(true, true, selectedDealerBO, selectedDealerExtraBO) : f, tag, true);

    }

    private void enableValidate() {
        // Passes only for a non-null dealer that is either PRDV in the same country or is ERCS or
        // RI, and only if the DealersService extra flag is set. Example: an ERCS dealer abroad
        // passes when the flag is true, while a PRDV dealer abroad that is neither ERCS nor RI
        // fails.
        if ((selectedDealerBO != null
                &&((isDealerPRDV(selectedDealerBO) && DealerHelper.isDealerSameCountry(getContext(), selectedDealerBO)) || (DealerHelper.isDealerERCS(selectedDealerBO) || DealerHelper.isDealerRI(selectedDealerBO)))
                && DealersService.getInstance().getDealerExtraBO().is_carac_rdvi())) {
            btnValidate.setEnabled(true);
            UIUtils.enableButton(getContext(), btnValidate, true);
            btnValidate.setOnClickListener(v -> onValidate());
        } else {
            btnValidate.setEnabled(false);
            UIUtils.enableButton(getContext(), btnValidate, false);
            // The click listener is removed as well as disabling the button, so a tap cannot
            // validate a dealer that failed the check.
            btnValidate.setOnClickListener(null);
        }
    }

    private void onValidate() {
        // Always reports readOnly as false to the host activity.
        mListener.onDealerSelected(selectedDealerBO, false);
    }

    @Override
    public void onDealerSelected(DealerBO bo, boolean openDetailDirectly) {
        this.selectedDealerBO = bo;
        enableValidate();
    }

    @Override
    public void onDealerInfoClicked(DealerBO bo, String from) {
        Bundle b = new Bundle();
        b.putParcelable("EXTRA_DEALER", bo);
        b.putString("EXTRA_FROM", "");
        b.putBoolean("EXTRA_EMBEDDED", true);
        // The details fragment goes into the same container as the map, and the boolean passed to
        // addChildFragment is the same one used for the map.
        Fragment f = FragmentHelperKt.getModuleFragment(Fragments.DealerDetailsFragment.INSTANCE, b);
        addChildFragment(R.id.fragment_container_locator, f, Fragments.DealerDetailsFragment.class.getSimpleName(), true);
    }


    /**
     * Implemented by the host activity, as the cast in onActivityCreated requires.
     */
    interface StepLocatorFragmentListener {
        void onDealerSelected(DealerBO dealerBO, boolean readOnly);
    }
}
