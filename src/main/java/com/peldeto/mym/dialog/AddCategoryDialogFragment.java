/*
 * Shows an alert dialog with one text field for naming a category, pre-filled from the name passed
 * to newInstance. onCreateDialog builds the view, onStart wires the clear-text button, and
 * onResume replaces the positive button's click handling so that an empty name shows an error
 * instead of closing. A non-empty name goes to the registered listener, after which the keyboard
 * is closed and the dialog dismissed.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

public class AddCategoryDialogFragment extends BaseDialogFragment {

    /**
     * Bundle key under which newInstance stores the initial name and onCreateDialog reads it back.
     */
    private static final String CATEGORY_NAME = "CATEGORY_NAME";

    private EditText editValue;
    private TextInputLayout textInputLayout;
    private ImageView btnDeleteText;

    private AddCategoryDialogFragmentListener listener;

    private View.OnClickListener onClickListener;

    /**
     * Instances need to come from here, because onCreateDialog reads the name from getArguments()
     * without a null check.
     */
    public static AddCategoryDialogFragment newInstance(String name) {
        AddCategoryDialogFragment fragment = new AddCategoryDialogFragment();

        Bundle args = new Bundle();
        args.putString(CATEGORY_NAME, name);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog)
                .setTitle(R.string.TripsCategory_Add)
                .setPositiveButton(getString(R.string.Common_Confirm), null)
                .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is closed before dismissing so that it does not stay open
                        // over the screen.
                        UIUtils.closeKeyboard(editValue);
                        dialog.dismiss();
                    }
                });

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_category_modify, null);
        editValue = dialogView.findViewById(com.peldeto.mym.mypeugeot.R.id.edit_fuel_price);
        String name = getArguments().getString(CATEGORY_NAME);
        editValue.setText(name);

        textInputLayout = dialogView.findViewById(com.peldeto.mym.mypeugeot.R.id.textInputLayout);
        btnDeleteText = dialogView.findViewById(R.id.btn_delete_text);

        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field but leaves any error already shown on the input layout.
                if (v.getId() == R.id.btn_delete_text) {
                    editValue.setText("");
                }
            }
        };
        btnDeleteText.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is done in onResume because the dialog's buttons exist only once it has been shown,
        // and getButton returns null before that.
        final AlertDialog dialog = (AlertDialog) getDialog();
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = editValue.getText().toString();
                // Only emptiness is checked, so a name made of spaces passes, while "" shows the
                // error and keeps the dialog open.
                if (TextUtils.isEmpty(value)) {
                    textInputLayout.setError(getString(R.string.Common_Error_UnvalidName));
                } else if(listener != null){
                    listener.onValidate(editValue.getText().toString());
                    UIUtils.closeKeyboard(editValue);
                    dialog.dismiss();
                }
            }
        });
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.Alert_Dialog_Button_Positive));
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.Alert_Dialog_Button_Negative));
    }

    public interface AddCategoryDialogFragmentListener {
        void onValidate(String name);
    }

    public void setListener(AddCategoryDialogFragmentListener addCategoryDialogFragmentListener) {
        this.listener = addCategoryDialogFragmentListener;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the field reference. The next onStart builds and attaches a new listener.
        onClickListener = null;
    }
}
