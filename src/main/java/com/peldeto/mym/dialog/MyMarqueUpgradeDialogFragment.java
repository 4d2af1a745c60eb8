/*
 * Shows a prompt asking the user to update this app itself. The title is a versioning string
 * formatted with the app name, and the upgrade button opens the Play Store for the running app's
 * own package through the Koin-provided AppUtils. Building the dialog also pushes a VERSIONING
 * open-screen tagging event.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.base.utils.AppUtils;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import org.koin.java.KoinJavaComponent;

public class MyMarqueUpgradeDialogFragment extends BaseDialogFragment {

    public MyMarqueUpgradeDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper ctw = new ContextThemeWrapper( getContext(), R.style.CustomAlertDialog );
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(),R.style.CustomAlertDialog);

        ViewGroup upgradeView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_mym_upgrade, null);
        TextView txtTitle = upgradeView.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        // Version_apptitle is a format string whose argument is filled with the app_name string.
        txtTitle.setText(getString(R.string.Version_apptitle,getString(R.string.app_name)));
        upgradeView.findViewById(R.id.btn_updagrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name comes from the application context, so the store page opened is
                // this app's own listing.
                KoinJavaComponent.<AppUtils>get(AppUtils.class).lauchPlayStoreForPackage(getActivity().getApplicationContext().getPackageName());
            }
        });

        // Set on the fragment, so back presses and outside taps do not close the dialog.
        setCancelable(false);
        alertDialogBuilder.setView(upgradeView);

        // Pushed each time onCreateDialog runs, which includes recreation after a configuration
        // change, so one visible prompt can log more than one event.
        BaseActivity.taggingRepository.pushOpenScreenEvent("VERSIONING", "");

        return alertDialogBuilder.create();
    }
}
