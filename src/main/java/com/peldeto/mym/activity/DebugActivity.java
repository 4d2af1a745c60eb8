/*
 * Debug screen built entirely in onCreate, which reads stored state and wires every button in one
 * pass. When a user email is known it shows the token, the selected car's VIN eligibility and the
 * last stored notification texts, and it shows or hides the car-specific tools according to the
 * selected car's protocol eligibility. The log export, trip generator, middleware host label,
 * middleware override buttons and toast switch are set up whether or not a user is known. The
 * middleware buttons only write or remove PREF_DEBUG_BYPASS_MIDDLEWARE_ENV in the default
 * preferences and then tell the user to relaunch, so a switch takes effect only after a restart.
 */
package com.peldeto.mym.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.base.utils.LogExporter;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.debug.ApiLogCallActivity;
import com.peldeto.mym.activity.debug.DebugCEAActivity;
import com.peldeto.mym.activity.debug.DebugTripsActivity;
import com.peldeto.mym.activity.debug.DebugTripsGeneratorActivity;
import com.peldeto.mym.lev.debug.DebugLevActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import java.util.Set;

import org.koin.java.KoinJavaComponent;

public class DebugActivity extends BaseActivity {
    private EditText editToken;
    private EditText editEmail;

    /**
     * Resolved from Koin when the activity instance is created; the logs button below uses it to
     * share log files.
     */
    private LogExporter logExporter = KoinJavaComponent.<LogExporter>get(LogExporter.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        setTitle("DEBUG");

        TextView textViewVersion = (TextView) findViewById(R.id.txt_version);
        textViewVersion.setText("1.5.6-SNAPSHOT");

        editToken = (EditText) findViewById(R.id.editTokenLogin);
        editEmail = (EditText) findViewById(R.id.editEmail);

        editEmail.clearFocus();
        // Everything in this block needs a logged-in user; without an email the token, VIN,
        // notification fields and car-specific buttons keep whatever the layout defines.
        if (!TextUtils.isEmpty(getUserEmail())) {
            editToken.setText(UserProfileService.getInstance().getToken());
            editEmail.setText(getUserEmail());
            ((TextView) findViewById(R.id.txtPushId)).setVisibility(View.GONE);

            TextView textViewVIN = (TextView) findViewById(R.id.txtVIN);
            UserCarMergeBO currentSelectedCar = getSelectedCar();
            if (currentSelectedCar != null) {
                // Filled only when a car is selected; the eligibility part is whatever the
                // protocol eligibility collection's toString returns.
                textViewVIN.setText("Eligibilité de " + currentSelectedCar.getVin() + " : " + currentSelectedCar.getProtocolsEligibility().toString());
            }

            // The title falls back to the localized ready-notification title and the content falls
            // back to an empty string, so the checks below skip only values that are missing or
            // were stored empty.
            String notificationTitle = PreferenceManager.getDefaultSharedPreferences(this).
                    getString("PREF_NOTIFICATION_TITLE", getString(R.string.Smartapps_ready_notification_title));
            String notificationContent = PreferenceManager.getDefaultSharedPreferences(this).
                    getString("PREF_NOTIFICATION_CONTENT", "");

            TextView tvNotificationTitle = (TextView) findViewById(R.id.txtNotificationTitle);
            TextView tvNotificationContent = (TextView) findViewById(R.id.txtNotificationContent);

            if (!notificationTitle.isEmpty())
                tvNotificationTitle.setText(notificationTitle);

            if (!notificationContent.isEmpty())
                tvNotificationContent.setText(notificationContent);

            // The selected car is read again here and feeds every eligibility check that decides
            // which debug buttons are visible.
            UserCarMergeBO mergeBO = getSelectedCar();

            View diagBtn = findViewById(R.id.btnLogSmartApps);

            // The diagnostic button is visible only for SMARTAPPS_V1 cars, and clicking it only
            // shows a toast.
            if (MymUserCarBOEligibility.hasEligibility(mergeBO, "SMARTAPPS_V1")) {
                diagBtn.setVisibility(View.VISIBLE);
                diagBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.showToast(getBaseContext(), "Not implemented anymore....", Toast.LENGTH_LONG);

                    }
                });
            } else
                diagBtn.setVisibility(View.GONE);


            findViewById(R.id.btnSharedPreferencesVin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the stored protocol, VIN and UIN set from the default preferences and
                    // shows them as toasts in the order VIN, each UIN, protocol; a missing UIN set
                    // adds no toast, while an empty set shows "current UUIN empty".
                    String protocol = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
                            getString("PREF_PROTOCOL_SELECTED", "");
                    String vin = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
                            getString("PREF_VIN_SELECTED", "");
                    Set<String> uin = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
                            getStringSet("PREF_UIN_SELECTED", null);
                    UIUtils.showToast(getBaseContext(), "current VIN : " + vin, Toast.LENGTH_LONG);
                    if (uin != null) {
                        if (!uin.isEmpty()) {
                            for (String uuin : uin) {
                                UIUtils.showToast(getBaseContext(), "current UUIN : " + uuin, Toast.LENGTH_LONG);
                            }
                        } else {
                            UIUtils.showToast(getBaseContext(), "current UUIN empty", Toast.LENGTH_LONG);
                        }
                    }
                    UIUtils.showToast(getBaseContext(), "current Protocol : " + protocol, Toast.LENGTH_LONG);

                }
            });

            View btn_cea = findViewById(R.id.btn_cea);
            // The CEA debug screen is reachable only when the selected car is CEA eligible;
            // otherwise its button is hidden.
            if (MymUserCarBOEligibility.isCEAEligible(mergeBO)) {
                btn_cea.setVisibility(View.VISIBLE);
                btn_cea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent ceaActivity = new Intent(DebugActivity.this, DebugCEAActivity.class);
                        startActivity(ceaActivity);

                    }
                });
            } else {
                btn_cea.setVisibility(View.GONE);
            }

            // The LEV and API call log buttons are enabled and shown for every logged-in user,
            // whatever the car's eligibility.
            View btn_lev = findViewById(R.id.btn_lev);
            btn_lev.setEnabled(true);
            btn_lev.setVisibility(View.VISIBLE);
            btn_lev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent levActivity = new Intent(DebugActivity.this, DebugLevActivity.class);
                    startActivity(levActivity);
                }
            });

            View btn_callLop = findViewById(R.id.btn_call_log);
            btn_callLop.setEnabled(true);
            btn_callLop.setVisibility(View.VISIBLE);
            btn_callLop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent apiLogActivity = new Intent(DebugActivity.this, ApiLogCallActivity.class);
                    startActivity(apiLogActivity);
                }
            });

            View btn_trips = findViewById(R.id.btn_trips);
            // The trips screen is offered when the car has any one of the SMARTAPPS_V1, cea or
            // BTA2 eligibilities, for example a car with only BTA2 still gets the button.
            if (MymUserCarBOEligibility.hasEligibility(mergeBO, "SMARTAPPS_V1")
                    || MymUserCarBOEligibility.hasEligibility(mergeBO, "cea")
                    || MymUserCarBOEligibility.hasEligibility(mergeBO, "BTA2")) {
                btn_trips.setVisibility(View.VISIBLE);
                btn_trips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent debugTripIntent = new Intent(DebugActivity.this, DebugTripsActivity.class);
                        startActivity(debugTripIntent);
                    }
                });
            } else {
                btn_trips.setVisibility(View.GONE);
            }


        }

        // Log export works without a logged-in user; when no car is selected the VIN passed to the
        // exporter is null.
        findViewById(R.id.btnLogs).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String vin = (getSelectedCar() != null) ? getSelectedCar().getVin() : null;
                            DebugActivity.this.logExporter.shareLogs(DebugActivity.this, vin, true, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.get().e(this.getClass(), "DebugActivity", "Export Logs", e.getMessage());
                        }
                    }
                });

        findViewById(R.id.btn_trips_generator).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent generatorActivity = new Intent(DebugActivity.this, DebugTripsGeneratorActivity.class);
                        startActivity(generatorActivity);
                    }
                });

        // The label is set only when the current host matches one of the four known host strings,
        // ignoring case; any other host leaves the layout's text unchanged.
        TextView middlewareEnv = (TextView) findViewById(R.id.txt_mw_env);
        String mwEnv = ((MyMarqueApplication) getApplicationContext()).getMiddlewareHost();
        if (getString(R.string.HOST_MYMARQUE_INTEGRATION).equalsIgnoreCase(mwEnv)) {
            middlewareEnv.setText("INTE : " + mwEnv);
        } else if (getString(R.string.HOST_MYMARQUE_PROD).equalsIgnoreCase(mwEnv)) {
            middlewareEnv.setText("PROD : " + mwEnv);
        } else if (getString(R.string.HOST_MYMARQUE_PREPROD).equalsIgnoreCase(mwEnv)) {
            middlewareEnv.setText("PrePROD : " + mwEnv);
        } else if (getString(R.string.HOST_MYMARQUE_RECETTE).equalsIgnoreCase(mwEnv)) {
            middlewareEnv.setText("RECETTE : " + mwEnv);
        }

        findViewById(R.id.btn_mw_preprod).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // commit() writes synchronously, so the override is already stored when
                        // the dialog asks the user to relaunch, even if the process is killed
                        // right after.
                        PreferenceManager.getDefaultSharedPreferences(DebugActivity.this).edit().
                                putString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", "preprod").commit();

                        showRelaunchAppDialog("Basculer vers Middleware de PrePROD");
                    }
                });

        findViewById(R.id.btn_mw_prod).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceManager.getDefaultSharedPreferences(DebugActivity.this).edit().
                                putString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", "prod").commit();

                        showRelaunchAppDialog("Basculer vers Middleware de PROD");
                    }
                });

        findViewById(R.id.btn_mw_inte).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceManager.getDefaultSharedPreferences(DebugActivity.this).edit().
                                putString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", "inte").commit();

                        showRelaunchAppDialog("Basculer vers Middleware d'INTEGRATION");
                    }
                });

        findViewById(R.id.btn_mw_re7).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceManager.getDefaultSharedPreferences(DebugActivity.this).edit().
                                putString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", "re7").commit();

                        showRelaunchAppDialog("Basculer vers Middleware de RECETTE");
                    }
                });

        // Removing the key drops any override instead of writing a value, and the relaunch dialog
        // is still shown so the removal takes effect.
        findViewById(R.id.btn_mw_reset).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceManager.getDefaultSharedPreferences(DebugActivity.this).edit().
                                remove("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV").commit();

                        showRelaunchAppDialog("Reset de l'environnement du Middleware");
                    }
                });


        // The toast switch is set up last, after all buttons, and does not depend on a logged-in
        // user.
        switchToastToggle();

    }

    /**
     * Binds the toast switch to the toast flag kept by SharedPreferencesHelper, so the flag
     * persists across screens and launches.
     */
    private void switchToastToggle() {
        final SharedPreferencesHelper sharedPreferencesHelper =
                SharedPreferencesHelper.getInstance(getApplicationContext());
        final SwitchCompat toastToggle;
        toastToggle = (SwitchCompat) findViewById(R.id.sw_toggle_toasts);
        toastToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferencesHelper.setToastsEnabled(isChecked);
                Toast.makeText(DebugActivity.this,
                        isChecked ? "Toast Enabled" : "Toast Disabled", Toast.LENGTH_SHORT).show();
            }
        });
        // The listener is attached before the stored state is applied, so when the stored flag
        // differs from the switch's initial state the listener runs, writes the same value back
        // and shows its toast each time the screen opens.
        toastToggle.setChecked(sharedPreferencesHelper.isToastsEnabled());
    }

    /**
     * Shows an information dialog with the given title and a fixed French message asking the user
     * to restart the app.
     */
    private void showRelaunchAppDialog(String title) {
        showInfoDialog(title, "Redémarrez l'application pour que les nouveaux paramètres soient pris en compte.");
    }

    private void showRestartAppDialog(String title) {
        showInfoDialog(title, "You will need to kill & restart application.");
    }

}
