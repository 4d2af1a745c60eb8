/*
 * Asks the user for a fuel price and reports a checked value to a registered listener.
 * onCreateDialog builds the alert with a title and unit label from UnitService, a cancel button
 * that closes the keyboard and dismisses, and a confirm button with no listener. It also fills the
 * description from the argument message. onResume then takes over the confirm button: empty text
 * just closes, a price that is not positive or not a number shows an error on the TextInputLayout
 * and keeps the dialog open, and a valid price is converted by UnitService and passed to the
 * listener as a string. Tagging events are pushed on every confirm tap and again on success.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

public class TripFuelPriceDialogFragment extends BaseDialogFragment {

    private static final String EXTRA_VALUE = "EXTRA_VALUE";
    private static final String EXTRA_MSG = "EXTRA_MSG";
    private static final String GTM_EVENT_CATEGORY = "VehiclePage";
    private static final String GTM_EVENT_ACTION = "Validate::Fuel";


    private TextView txtDescription;
    private TextView txtUnit;
    private EditText editValue;
    private TextInputLayout textInputLayout;

    private TripFuelPriceDialogFragmentListener listener;


    public static TripFuelPriceDialogFragment newInstance(float value, String msg) {
        TripFuelPriceDialogFragment f = new TripFuelPriceDialogFragment();
        Bundle args = new Bundle();
        args.putFloat(EXTRA_VALUE, value);
        args.putString(EXTRA_MSG, msg);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UnitService instance = UnitService.getInstance(getContext());
        String unitPricePerConsumption = instance.toFullLabel(instance.getUnitPricePerConsumption());
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(),R.style.CustomAlertDialog)
                .setTitle(getString(R.string.Vehicle_FuelPricePopup_Title, unitPricePerConsumption))
                .setPositiveButton(getString(R.string.Common_Confirm), null)
                .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the keyboard opened by the edit field before the dialog goes
                        // away.
                        UIUtils.closeKeyboard(editValue);
                        dialog.dismiss();
                    }
                });

        // get dialog_fuel_price view
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fuel_price, null);
        editValue = dialogView.findViewById(com.peldeto.mym.mypeugeot.R.id.edit_fuel_price);
        txtDescription = dialogView.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description);
        txtUnit = dialogView.findViewById(R.id.txt_currency);
        txtUnit.setText(UnitService.getInstance(getContext()).getFuelPriceUnit());
        textInputLayout = dialogView.findViewById(com.peldeto.mym.mypeugeot.R.id.textInputLayout);

        // Reads the arguments directly, so this fragment must be created through newInstance.
        txtDescription.setText(getArguments().getString(EXTRA_MSG));

        alertDialogBuilder.setView(dialogView);
        // create alert dialog
        return alertDialogBuilder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // AlertDialog buttons exist only once the dialog has been shown, so this wiring runs in
        // onResume rather than in onCreateDialog.
        final AlertDialog dialog = (AlertDialog) getDialog();
        final Button positiveButton = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
        // A listener set on the button view bypasses the automatic dismiss, so each branch below
        // decides itself whether to close.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.taggingRepository.pushClickEvent("VEHICLEPAGE", "INPUT_FUEL_COST","SET_FUEL_COST_CAR", "");

                // An empty field closes the dialog with no callback and no success event.
                if (TextUtils.isEmpty(editValue.getText().toString())) {
                    UIUtils.closeKeyboard(editValue);
                    dialog.dismiss();
                } else if (parsePrice(editValue.getText().toString()) <= 0) {
                    textInputLayout.setError(getString(R.string.Common_Error_UnvalidValue));
                } else {
                    // With no listener the value is dropped, but the success event and the dismiss
                    // still happen.
                    if (listener != null) {
                        // Send the unconverted fuel price
                        String fuelPricePerConsumption = String.valueOf(UnitService.getInstance(getContext()).getUnconvertedPricePerConsumptionUnit(Float.valueOf(editValue.getText().toString())));
                        listener.onValidate(fuelPricePerConsumption);
                    }
                    // The confirm button's label is sent as the tagging value.
                    BaseActivity.taggingRepository.pushClickEvent("VEHICLEPAGE", "VEHICLE_VALIDATE_FUEL", positiveButton.getText().toString(), "");
                    UIUtils.closeKeyboard(editValue);
                    dialog.dismiss();
                }
            }
        });
        (( androidx.appcompat.app.AlertDialog ) getDialog()).getButton( androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.Alert_Dialog_Button_Positive));
        (( androidx.appcompat.app.AlertDialog ) getDialog()).getButton( androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.Alert_Dialog_Button_Negative));
    }

    /** Text that is not a number gives 0, so it is refused like a zero price. */
    private static float parsePrice(String text) {
        try {
            // parseFloat trims surrounding whitespace, so " 2.5 " is accepted as 2.5.
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A plain field, so it is not restored if the fragment is recreated; without it a valid price
     * is not delivered.
     */
    public void setListener(TripFuelPriceDialogFragmentListener listener) {
        this.listener = listener;
    }

    public interface TripFuelPriceDialogFragmentListener {

        /**
         * Called only for a positive parsed input, with the UnitService-converted price as a
         * decimal string.
         */
        void onValidate(String value);

    }

}
