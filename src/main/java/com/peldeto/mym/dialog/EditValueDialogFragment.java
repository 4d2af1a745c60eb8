/*
 * Asks the user to edit one text value in an alert dialog and hands the confirmed text to a
 * listener. newInstance stores the title, current value, message, unit and hint in the arguments,
 * and onCreateDialog fills the layout from them. onResume then takes over the confirm button:
 * empty input just closes the dialog, while non-empty input is first passed to onValidate. The
 * keyboard is closed on every way out, and the dialog cannot be cancelled by touching outside.
 */
package com.peldeto.mym.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

public class EditValueDialogFragment extends BaseDialogFragment {

    private static final String EXTRA_MSG = "EXTRA_MSG";
    private static final String EXTRA_UNIT = "EXTRA_UNIT";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_HINT = "EXTRA_HINT";
    private static final String EXTRA_VALUE = "EXTRA_VALUE";

    private EditText editValue;
    /**
     * Receives the confirmed text. It is called without a null check, so it must be set before the
     * user confirms a non-empty value.
     */
    private EditValueDialogFragmentListener listener;
    private TextInputLayout textInputLayout;
    public interface EditValueDialogFragmentListener{
        void onValidate(String value);
    }

    public void setListener(EditValueDialogFragmentListener listener) {
        this.listener = listener;
    }

    public EditValueDialogFragment(){
    }

    /**
     * Any argument may be null; a null unit or message hides its view, and a null hint falls back
     * to the title.
     */
    public static EditValueDialogFragment newInstance(String title, String value, String msg, String unit, String hint) {
        EditValueDialogFragment fragment = new EditValueDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_VALUE, value);
        bundle.putString(EXTRA_MSG, msg);
        bundle.putString(EXTRA_UNIT, unit);
        bundle.putString(EXTRA_HINT, hint);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(EXTRA_TITLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog)
                .setTitle(title)
                .setPositiveButton(getString(R.string.Common_Confirm), null)
                .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UIUtils.closeKeyboard(editValue);
                        dialog.dismiss();
                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_edit_car_mileage, null);

        editValue = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.edit_fuel_price);
        // Caps typed input at 500 characters.
        editValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        editValue.setText(getArguments().getString(EXTRA_VALUE));

        TextView msgText = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description);
        textInputLayout = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.textInputLayout);
        // The default is used when the stored hint is null, e.g. newInstance("Mileage", "1200",
        // null, "km", null) shows "Mileage" as the hint.
        textInputLayout.setHint(getArguments().getString(EXTRA_HINT, title));

        TextView unitText = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_unit);
        String unit = getArguments().getString(EXTRA_UNIT);
        // An empty or null unit removes the unit label from the layout (GONE), so it takes no
        // space.
        if (TextUtils.isEmpty(unit))
            unitText.setVisibility(View.GONE);
        else unitText.setText(unit);

        String msg = getArguments().getString(EXTRA_MSG);
        if (TextUtils.isEmpty(msg))
            msgText.setVisibility(View.GONE);
        else msgText.setText(msg);

        builder.setView(layout);

        AlertDialog dialog = builder.create();
        // Button colours are applied on show because the dialog's buttons are only reachable once
        // the dialog has been set up.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(UIUtils.getColorByAttribute(getContext(),R.attr.colorAccent));

                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(UIUtils.getColorByAttribute(getContext(),R.attr.colorAccent));

                // Keyboard
                editValue.requestFocus();
                // The keyboard is opened 600 ms after show rather than at once, after focus was
                // requested above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.openKeyboard(editValue);
                    }
                }, 600);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();
        // By onResume the dialog has been shown, so its positive button exists. Setting the
        // listener directly on the button replaces the builder's handler, so the dialog closes
        // only through the dismiss calls below.
        final AlertDialog dialog = (AlertDialog) getDialog();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Empty text confirms nothing: the listener is skipped and the dialog just closes,
                // the same as cancel.
                if (TextUtils.isEmpty(editValue.getText().toString()))
                {
                    UIUtils.closeKeyboard(editValue);
                    dialog.dismiss();
                }else {
                    listener.onValidate(editValue.getText().toString());
                    UIUtils.closeKeyboard(editValue);
                    dialog.dismiss();
                }

            }
        });
    }


}
