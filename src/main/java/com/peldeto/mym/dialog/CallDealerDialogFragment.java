/*
 * Shows a dealer's name and city with a tappable phone row, plus a button that opens the dealer
 * locator. newInstance puts the dealer into the arguments as a Parcelable, and onCreateDialog
 * reads it back to wire the view.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.WordUtils;

public class CallDealerDialogFragment extends BaseDialogFragment {

    private static final String EXTRA_BO = "EXTRA_BO";

    public static CallDealerDialogFragment newInstance(DealerBO dealer) {
        CallDealerDialogFragment fragment = new CallDealerDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BO, dealer);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog);
        ViewGroup dialogView = (ViewGroup) requireActivity().getLayoutInflater().inflate(R.layout.dialog_call_dealer, null);
        // requireArguments throws if no arguments were set. A null dealer only skips the phone row
        // wiring and the name.
        DealerBO dealer = requireArguments().getParcelable(EXTRA_BO);
        if (dealer != null) {
            dialogView.findViewById(R.id.group_phone).setOnClickListener((v -> {
                PhoneUtils.callNumber(getActivity(), dealer.getPhoneNumber());
            }));
            TextView name = dialogView.findViewById(R.id.txt_name);
            name.setText(dealer.getName());

            // The city goes on a second line of the same text view, with its word initials
            // upper-cased. Without an address, only the name shows.
            if (dealer.getAddress() != null) {
                name.append("\n" + WordUtils.upperCaseFirstLetters(dealer.getAddress().getCity()));
            }
        }

        dialogView.findViewById(R.id.btn_dealer_locator).setOnClickListener((v -> {
            // The tracking event is pushed before leaving for the locator screen.
            BaseActivity.taggingRepository.pushClickEvent("MAINTENANCE_STEP", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "");
            requireActivity().startActivity(new Intent(getActivity(), DealerLocatorActivity.class));
            // Allowing state loss avoids an exception if the activity's state is saved while the
            // new activity starts.
            dismissAllowingStateLoss();
        }));

        builder.setView(dialogView);
        return builder.create();
    }
}
