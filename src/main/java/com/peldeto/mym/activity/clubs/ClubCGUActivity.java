/*
 * Loads the terms page from the middleware and, unless ARG_IGNOR is set, wires the accept button
 * that stores the validation flag and closes with RESULT_OK.
 */
package com.peldeto.mym.activity.clubs;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

/**
 * Shows the club's terms; accepting them records the club validation of the user's selected car
 * (the key BaseFragment reads and writes) and answers RESULT_OK. With ARG_IGNOR true the terms are
 * only shown.
 */
public class ClubCGUActivity extends AbstractWebViewActivity {

    public static final String ARG_IGNOR = "ARG_IGNOR";
    private static final String DS_CONTRAT_VALIDATION = "DS_CONTRAT_VALIDATION";

    @Override
    protected int getLayoutResourceID() {
        return R.layout.activity_club_cgu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.Club_Validation_CheckBox_Link));
        View accept = findViewById(R.id.btn_club_cgu_accept);
        // A missing extra counts as false, so the accept button is shown by default; when it is
        // hidden, this activity sets no result itself.
        if (getIntent().getBooleanExtra(ARG_IGNOR, false)) {
            accept.setVisibility(View.GONE);
        } else {
            accept.setOnClickListener(v -> {
                // With no selected car nothing is stored, yet the caller still receives RESULT_OK.
                if (getSelectedCar() != null) {
                    // The flag is per user and car: the key joins the prefix, the user's e-mail
                    // and the car's VIN with no separator.
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putBoolean(DS_CONTRAT_VALIDATION + getUserEmail() + getSelectedCar().getVin(), true)
                            .apply();
                }
                setResult(Activity.RESULT_OK);
                finish();
            });
        }
    }

    @Override
    protected String getUrl() {
        // The middleware base URL with the terms path from the shared preferences appended.
        return Parameters.getInstance(this).getURLMiddleware() + SharedPreferencesHelper.getInstance(this).getClubV2CGU();
    }
}
