/*
 * Shows a custom upgrade dialog whose title, body text and target application package all come
 * from the arguments bundle built by newInstance. onCreateDialog inflates the layout and fills
 * both text views from those arguments. It wires an upgrade button that asks the Koin-provided
 * AppUtils to open the Play Store page for the stored package, and a close button that dismisses
 * the dialog. Because the values live in the fragment arguments rather than in fields, the
 * framework can rebuild the fragment with the same content.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.base.utils.AppUtils;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

import org.koin.java.KoinJavaComponent;

public class LinkMyUpgradeDialogFragment extends BaseDialogFragment {
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_APP = "EXTRA_APP";

    /**
     * Factory that puts the three values into the arguments bundle instead of passing them to a
     * constructor, so a recreated fragment shows the same texts and targets the same package.
     */
    public static LinkMyUpgradeDialogFragment newInstance(String application, String title, String message) {
        LinkMyUpgradeDialogFragment f = new LinkMyUpgradeDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_APP, application);
        args.putString(EXTRA_MESSAGE, message);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(),R.style.CustomAlertDialog);

        ViewGroup upgradeView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_linkmy_upgrade, null);
        TextView txtTitle = upgradeView.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        // Each argument is read straight from getArguments, so this fragment must be created
        // through newInstance or getArguments returns null here.
        txtTitle.setText(getArguments().getString(EXTRA_TITLE));
        TextView txtDescription = upgradeView.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description);
        txtDescription.setText(getArguments().getString(EXTRA_MESSAGE));
        upgradeView.findViewById(R.id.btn_updagrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppUtils is resolved from Koin and the package is read from the arguments at
                // click time; neither is kept in a field.
                KoinJavaComponent.<AppUtils>get(AppUtils.class).lauchPlayStoreForPackage(getArguments().getString(EXTRA_APP));
            }
        });
        upgradeView.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the close work even after the host has saved its
                // state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        alertDialogBuilder.setView(upgradeView);
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                (( androidx.appcompat.app.AlertDialog ) getDialog()).getButton( androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(UIUtils.getColorByAttribute(getContext(),R.attr.colorAccent));
                (( androidx.appcompat.app.AlertDialog ) getDialog()).getButton( androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(UIUtils.getColorByAttribute(getContext(),R.attr.colorAccent));

            }
        });

        return alertDialog;
    }
}
