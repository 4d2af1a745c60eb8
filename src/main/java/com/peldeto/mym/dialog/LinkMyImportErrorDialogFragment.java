/*
 * Offers to retry an import after a failure. Import asks the migration helper to import into the
 * smart apps, and Close just dismisses. Unlike the first import prompt, no user choice is saved
 * here. Both buttons take the LinkMyDialogButtonSimple text colour once the dialog is shown.
 */
package com.peldeto.mym.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.LinkMyMigrationHelper;

public class LinkMyImportErrorDialogFragment extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.CustomAlertDialog);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);

        dialogBuilder.setPositiveButton(contextThemeWrapper.getString(R.string.Common_Import), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the import directly; the dialog then closes through the
                        // AlertDialog's default button handling.
                        LinkMyMigrationHelper.getInstance(getContext()).importToSmartApps();
                    }
                })
                .setNegativeButton(R.string.Common_Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // All texts come from the dialog_linkmy_error layout itself; none are set in code.
        @SuppressLint("InflateParams") ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.dialog_linkmy_error, null);

        dialogBuilder.setView(layout);

        AlertDialog dialog = dialogBuilder.create();

        // A missing textColor in the style yields 0, a transparent colour.
        TypedArray attributes = getContext().obtainStyledAttributes(R.style.LinkMyDialogButtonSimple, new int[]{android.R.attr.textColor});
        final int colorLabel = attributes.getColor(0, 0);
        attributes.recycle();

        // Tinting waits for show because the buttons are created when the dialog is first shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(colorLabel);

                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(colorLabel);
            }
        });

        return dialog;
    }
}
