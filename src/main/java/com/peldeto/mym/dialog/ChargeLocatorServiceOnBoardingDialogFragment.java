/*
 * Offers an external charge-locator app described by the ChargeLocatorServiceParam stored in
 * shared preferences. onCreateDialog fills the title, description and icon from that param. It
 * then sets the main button to open the app when its package is installed, or to open its store
 * page otherwise. Without a package name, the views are left unfilled and dismiss is called on the
 * dialog before it is returned.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.base.utils.AppUtils;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mym.ChargeLocatorServiceParam;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import org.koin.java.KoinJavaComponent;

public class ChargeLocatorServiceOnBoardingDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
        ChargeLocatorServiceParam clsParam = sharedPreferencesHelper.getChargeLocatorService();

        // The builder's title and buttons are empty strings, and the layout's own text views act
        // as the install and close buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setPositiveButton("", null)
                .setNegativeButton("", null);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_charge_locator_service_onboarding, null, false);
        builder.setView(dialogView);

        TextView installBtn = dialogView.findViewById(R.id.install_find_stations_btn);

        TextView title = dialogView.findViewById(R.id.title_free_to_move);
        TextView description = dialogView.findViewById(R.id.description_free_to_move);
        ImageView icon = dialogView.findViewById(R.id.icon_free_to_move);
        TextView cancelButton = dialogView.findViewById(R.id.close_find_stations_btn);

        final AlertDialog alertDialog = builder.create();
        // Touches outside do not close the dialog, leaving the close button or back as the ways
        // out.
        alertDialog.setCanceledOnTouchOutside(false);


        // A null param, a null package name and an empty package name all take this branch.
        if(clsParam == null || clsParam.getPackageName() == null || clsParam.getPackageName().isEmpty()){
            alertDialog.dismiss();
        } else {
            title.setText(getString(R.string.Lev_Free2move_Title, clsParam.getAppName()));
            description.setText(getString(R.string.Lev_Free2move_Description, clsParam.getAppName()));

            // getIdentifier returns 0 when no drawable has the name, so 0 means "no icon" both on
            // the not-found path and on the null-icon path caught below.
            int idResource = 0;
            try {
                // The icon name is lower-cased before lookup because resource names are lower
                // case. For example, "Icon_A" looks up the drawable icon_a in this app's package.
                idResource = getResources().getIdentifier((clsParam.getIcon().toLowerCase()),
                        "drawable", getActivity().getPackageName());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (idResource != 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(idResource);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                icon.setVisibility(View.INVISIBLE);
            }

            if (isCLSInstalled(clsParam.getPackageName())) {
                installBtn.setText(R.string.Common_Open);
                installBtn.setOnClickListener(view -> {
                    PackageManager pm = getActivity().getPackageManager();
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // entry, in which case the tap does nothing.
                    Intent intent = pm.getLaunchIntentForPackage(clsParam.getPackageName());
                    if(intent != null) {
                        startActivity(intent);
                    }
                });
            } else {
                installBtn.setText(R.string.Common_Install);
                installBtn.setOnClickListener(view -> {
                    // The tracking event is pushed only when both the brand check and the selected
                    // car's O2C eligibility pass. The store page opens either way.
                    if (UIUtils.isCitroen(getContext()) && MymUserCarBOEligibility.isO2CEligible(MymService.getInstance().getSelectedCar())) {
                        BaseActivity.taggingRepository.pushClickEvent("HOME_O2C_F2M", "CLICK_O2C_INSTALL_BUTTON", "OPEN_O2C_CLICK_F2M_INSTALL_SERVICES", "");
                    }
                    // Opens the store details page for the package through ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + clsParam.getPackageName())));
                });
            }
        }
        cancelButton.setOnClickListener(view -> alertDialog.dismiss());

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The installation check is delegated to AppUtils, which is fetched from Koin on each call.
     */
    private boolean isCLSInstalled(String clsApp) {
        AppUtils appUtils = KoinJavaComponent.get(AppUtils.class);
        return appUtils.isPackageInstalled(clsApp);
    }
}
