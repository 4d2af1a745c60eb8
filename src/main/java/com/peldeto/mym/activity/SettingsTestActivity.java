/*
 * Test settings screen that prefills the stored test account token and email, shows the selected
 * car's protocol eligibility, and sends the listed database logs on request. It adds one button
 * per language available for the saved country and opens the leak viewer. Picking a language loads
 * and saves that culture, sets a result code and closes the screen.
 */
package com.peldeto.mym.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.carprotocol.smartapps.util.LibLogger;
import com.peldeto.cultureconfigurationinterfacelib.exceptions.NoCultureConfigFileException;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.loginfo.service.LogInfoService;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UserUtils;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.service.UserProfileService;
import com.squareup.leakcanary.internal.DisplayLeakActivity;

import java.util.Arrays;
import java.util.List;

public class SettingsTestActivity extends Activity {

    private EditText editToken;
    private EditText editEmail;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_test);

        editToken = (EditText) findViewById(R.id.editTokenLogin);
        editEmail = (EditText) findViewById(R.id.editEmail);

        editEmail.clearFocus();

        // Both fields are prefilled from UserUtils; the car lookup below uses the stored test
        // email, not the text in the field.
        editToken.setText(UserUtils.getTestAccountTokenLogin(this));
        editEmail.setText(UserUtils.getTestAccountMail(this));

        findViewById(R.id.btnValidate).setVisibility(View.GONE);


        findViewById(R.id.btnLogs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new LogInfoService is built on each tap, named after the app and given five
                // database file names; sendLogs uses the clicked view's context.
                LogInfoService log = new LogInfoService(SettingsTestActivity.this.getString(R.string.app_name), Arrays.asList("SmartAppsV1.db", "UserProfile.db", "BTA2Protocol.db", "CarProtocolStrategy.db", "MMXDataUpload.db"));
                log.sendLogs(v.getContext());
            }
        });

        TextView txtCar = (TextView) findViewById(R.id.txtVIN);
        UserCarBO carBO = UserProfileService.getInstance(this).getSelectedCar(UserUtils.getTestAccountMail(this));
        // With no selected car for the test email, txtVIN keeps its layout text.
        if (carBO != null) {
            String s = "Eligibilité de " + carBO.getVin() + " : " + carBO.getProtocolsEligibility().toString();
            txtCar.setText(s);
        }

        final CultureConfigurationService service = new CultureConfigurationService(this);
        // A NoCultureConfigFileException from these calls stops adding language buttons and is
        // only logged; the leak button below is still wired.
        try {
            service.initialize();
            List<String> listLanguages = service.getAvailableLanguageForSavedCountry();
            if (listLanguages != null) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
                // Each loop variable is captured by its own listener, so each button loads its own
                // language.
                for (final String cultures : listLanguages) {
                    Button btnLang = new Button(this);
                    btnLang.setText(cultures);
                    layout.addView(btnLang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    btnLang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            service.loadCultureFile(cultures);
                            service.saveCulture(cultures);
                            // The result code is set before finish() so that it goes back to the
                            // calling activity.
                            setResult(70473);
                            finish();
                        }
                    });
                }
            }
        } catch (NoCultureConfigFileException e) {
            LibLogger.get().e(getClass(), "onCreate", "No configuration language file.");
        }

        findViewById(R.id.btnDisplayLeaks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsTestActivity.this, DisplayLeakActivity.class);
                SettingsTestActivity.this.startActivity(intent);
            }
        });

    }

}
