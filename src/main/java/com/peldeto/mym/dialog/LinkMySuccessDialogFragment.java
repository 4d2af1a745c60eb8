/*
 * Shows a success dialog from the dialog_linkmy_success layout with a single close button, and
 * lets the caller run code when it is dismissed. The close button is tinted on show with the
 * LinkMyDialogButtonSimple text colour, and the dialog can be cancelled.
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

public class LinkMySuccessDialogFragment extends BaseDialogFragment {

    /**
     * Optional; it stays null unless setOnDismissListener is called, in which case callers are not
     * told of dismissal.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.CustomAlertDialog);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);

        dialogBuilder.setNegativeButton(R.string.Common_Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.dialog_linkmy_success, null);

        dialogBuilder.setView(layout);

        AlertDialog dialog = dialogBuilder.create();

        // getColor falls back to 0, a transparent colour, when the style defines no textColor.
        TypedArray attributes = getContext().obtainStyledAttributes(R.style.LinkMyDialogButtonSimple, new int[]{android.R.attr.textColor});
        final int colorLabel = attributes.getColor(0, 0);
        attributes.recycle();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(colorLabel);
            }
        });

        return dialog;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Runs on any dismissal, including the close button, a back press and an outside touch. The
     * fragment's own handling runs first, then the caller's listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);

    }
}
