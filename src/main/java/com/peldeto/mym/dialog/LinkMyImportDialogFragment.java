/*
 * Asks whether to import data, with a title naming the brand. Import saves the choice as accepted
 * and asks the migration helper to request the data; Close saves it as refused and dismisses. Both
 * buttons are tinted on show with the text colour of the LinkMyDialogButtonSimple style.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.LinkMyMigrationHelper;

public class LinkMyImportDialogFragment extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.CustomAlertDialog);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);

        // This label is read through the themed wrapper, while the other texts come from the
        // fragment's own resources.
        dialogBuilder.setPositiveButton(contextThemeWrapper.getString(R.string.Common_Import), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is saved before the request starts, and the dialog then
                        // closes through the AlertDialog's default button handling.
                        LinkMyMigrationHelper.saveUserImportChoice(getContext(), true);
                        LinkMyMigrationHelper.getInstance(getContext()).requestLinkMyData();
                    }
                })
                .setNegativeButton(R.string.Common_Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LinkMyMigrationHelper.saveUserImportChoice(getContext(), false);
                        dialog.dismiss();
                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.dialog_linkmy_import, null);

        TextView txtTitle = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        // Fills the title's first format argument with the brand name.
        txtTitle.setText(getString(R.string.MigrationLink_Title,getString(R.string.MyBrand)));

        TextView txtDescription = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description);
        txtDescription.setText(getString(R.string.MigrationLink_Import_Message));


        dialogBuilder.setView(layout);

        AlertDialog dialog = dialogBuilder.create();

        // getColor falls back to 0, a transparent colour, if the style sets no textColor.
        TypedArray attributes = getContext().obtainStyledAttributes(R.style.LinkMyDialogButtonSimple, new int[]{android.R.attr.textColor});
        final int colorLabel = attributes.getColor(0, 0);
        attributes.recycle();

        // Buttons exist only after the dialog is shown, so tinting both of them waits for the show
        // callback.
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
