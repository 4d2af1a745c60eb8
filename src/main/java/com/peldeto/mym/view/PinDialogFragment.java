/*
 * Dialog that asks for a PIN of at most 4 characters and hands it to a listener. newInstance
 * stores the title, message and button labels in the fragment arguments, which onCreateDialog
 * reads back. onCreateDialog builds the dialog with no positive-button handler, and onResume
 * attaches one afterwards. That handler ignores empty input, so the dialog stays open until
 * something is typed. setListener must be called before the user confirms, because the confirm
 * click calls the listener directly.
 */
package com.peldeto.mym.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

/**
 * Pin dialog fragment class
 */
public class PinDialogFragment extends DialogFragment {

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_MSG = "EXTRA_MSG";
    private static final String EXTRA_POSITIVE_BTN = "EXTRA_POSITIVE_BTN";
    private static final String EXTRA_NEGATIVE_BTN = "EXTRA_NEGATIVE_BTN";

    private PinDialogFragmentListener listener;
    private CustomEditText editValue;
    private AlertDialog dialog;

    /**
     * Keeping the texts in arguments rather than fields lets them survive the fragment being
     * recreated by the system.
     */
    public static PinDialogFragment newInstance(String title, String message, String positiveButton, String negativeButton) {
        PinDialogFragment fragment = new PinDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MSG, message);
        args.putString(EXTRA_POSITIVE_BTN, positiveButton);
        args.putString(EXTRA_NEGATIVE_BTN, negativeButton);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String title = getArguments().getString(EXTRA_TITLE);
        String positiveBtn = getArguments().getString(EXTRA_POSITIVE_BTN);
        String negativeBtn = getArguments().getString(EXTRA_NEGATIVE_BTN);

        ContextThemeWrapper themedContext = new ContextThemeWrapper(getContext(), R.style.MyBase_Dialog);

        // Passing null for the positive button keeps AlertDialog from closing the dialog on that
        // click; the closing decision is made in onResume instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext)
                .setTitle(title)
                .setPositiveButton(positiveBtn, null)
                .setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Hides the keyboard before dismissing, so it does not stay open over the
                        // screen behind.
                        UIUtils.closeKeyboard(editValue);
                        dialog.dismiss();
                    }
                });


        // With no parent, inflate returns the layout's own root view, which setView then places
        // inside the dialog.
        ViewGroup viewGroup = null;

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_pin, viewGroup);
        editValue = view.findViewById(R.id.edit_validate_pin);
        // Caps the PIN at 4 characters; longer typed or pasted input is cut off.
        editValue.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4)
        });

        ((TextView) view.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description)).setText(getArguments().getString(EXTRA_MSG));

        builder.setView(view);
        AlertDialog dialog = builder.create();

        // Runs once the dialog is on screen, when its buttons exist and can be tinted with the
        // theme's colorAccent.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                int color = UIUtils.getColorByAttribute(getContext(), R.attr.colorAccent);
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(UIUtils.getColorByAttribute(getContext(), R.attr.colorAccent));
                editValue.requestFocus();

                // The 600 ms delay gives the window time to gain focus before the keyboard is
                // requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.openKeyboard(editValue);
                    }
                }, 600);
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // DialogFragment shows its dialog in onStart, so by onResume getButton returns the real
        // positive button.
        dialog = (AlertDialog) getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty PIN does nothing: no callback, and the dialog stays open.
                if (!TextUtils.isEmpty(editValue.getText().toString())) {
                    listener.onValidate(editValue.getText().toString());
                    UIUtils.closeKeyboard(editValue);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Must be called before the user confirms, since the positive click calls it without a null
     * check.
     */
    public void setListener(PinDialogFragmentListener listener) {
        this.listener = listener;
    }

    public interface PinDialogFragmentListener {
        void onValidate(String pin);
    }
}
