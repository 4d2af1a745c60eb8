/*
 * Asks the user to open a companion application. onCreateDialog picks the target package string
 * through brand checks on the context, chooses the message text, and builds a plain alert with a
 * confirm and a cancel button. Confirm asks the Koin-provided AppUtils whether that package is
 * installed, launching it if so and opening its Play Store page if not. The package and message
 * are stored in fields during onCreateDialog and read later by the click listener.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.base.utils.AppUtils;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

import org.koin.java.KoinJavaComponent;

public class RedirectMyDialogFragment extends BaseDialogFragment {

    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private String myPackage;
    private String message;

    public static RedirectMyDialogFragment newInstance(String extraMsg) {
        RedirectMyDialogFragment f = new RedirectMyDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, extraMsg);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The checks run in order and the first match wins; if none matches, myPackage keeps its
        // current value, which is null on a fresh instance.
        if (UIUtils.isCitroen(getContext())) {
            myPackage = getString(R.string.MyDS_AppID);
        } else if (UIUtils.isVauxhall(getContext())) {
            myPackage = getString(R.string.MyOP_AppID);
        } else if (UIUtils.isOpel(getContext())) {
            myPackage = getString(R.string.MyVX_AppID);
        }

        // Default message, kept when the fragment has no arguments.
        message = getString(R.string.Register_MyDSPopin);

        if (getArguments() != null) {
            // A missing key or a null value stored under it, as newInstance(null) produces, both
            // fall back to the same default string.
            message = getArguments().getString(EXTRA_MESSAGE, getString(R.string.Register_MyDSPopin));
        }

        return new AlertDialog.Builder(getContext(),R.style.CustomAlertDialog)
                .setMessage(message)
                .setPositiveButton(getString(R.string.Register_CGU_Button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The install check decides between opening the app directly and sending
                        // the user to its store listing.
                        AppUtils appUtils = KoinJavaComponent.<AppUtils>get(AppUtils.class);
                        // On vérifie si l'application cible est installee sur notre device.
                        if (appUtils.isApplicationInstalled(myPackage)) {
                            appUtils.launchApplicationByPackageName(myPackage);
                        } else {
                            appUtils.lauchPlayStoreForPackage(myPackage);
                        }
                    }
                })
                .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Allows the dismiss even after the host has saved its state.
                        dismissAllowingStateLoss();
                    }
                }).create();
    }
}
