package com.peldeto.mym.activity.settings.audiencemeasurement;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.GDPRPreferencesManager;
import com.peldeto.mym.view.SettingSwitchView;

public class AudienceMeasurementActivity extends BaseActivity {

    private LinearLayout llContainer;

    /***************************************************/
    /*****************   Methods    ********************/
    /***************************************************/

    /*****************   Override Methods   ****************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audience_measurement);
        setTitle(getString(R.string.GA_Consent_Menu_Title));

        Toolbar toolbar = findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        setSupportActionBar(toolbar);
        // A null action bar only skips the up arrow; the screen still builds.
        try{
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch(NullPointerException ex){
            Logger.get().e(this.getClass(), " ", "onCreate", "NullPointer exception on " +
                    "getSupportActionBar().setDisplayHomeAsUpEnabled(true)");
        }

        findViewById();
        initView();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Pushed on every start, so returning to this screen counts as a new open.
        taggingRepository.pushOpenScreenEvent("SETTINGS_AUDIENCE", "");
    }

    /*****************   Private Methods    ****************/

    private void findViewById() {

        llContainer = findViewById(R.id.ll_container);
    }

    private void initView() {

        // Get the switch view list to be dynamically displayed.
        AudienceMeasurement[] audiences = AudienceMeasurement.values();

        // Loop on all Switch view to apply configuration.
        // Only 1 setting to implement.
        for (int i = 0; i < audiences.length; i++) {
            // Copied into a final local so the listener lambda below captures this row's key
            // rather than the loop index.
            final String preferenceKey = audiences[i].getPreferenceKey();

            SettingSwitchView settingSwitchView = new SettingSwitchView(this);
            settingSwitchView.init(audiences[i].getIdString(), getBooleanFromPreferenceKey(preferenceKey));
            // Every toggle writes the preference immediately; there is no save step or undo.
            settingSwitchView.setListener(((buttonView, isChecked) ->
                    setBooleanFromPreferenceKey(preferenceKey, isChecked)));

            llContainer.addView(settingSwitchView);

        }
    }

    /**
     * Method used to set on preference key the value associated to boolean flag.
     * @param preferenceKey key string used into shared preferences.
     * @param value boolean to set on shared prefs.
     */
    private void setBooleanFromPreferenceKey(String preferenceKey, boolean value){
        //TODO This can be done in a better way.
        if("GDPR_PREF_COOKIE".equals(preferenceKey)){
            GDPRPreferencesManager.setGTMCookieEnabled(this, value);
            // The click is tagged after the preference is written, for both on and off.
            taggingRepository.pushClickEvent("SETTINGS_AUDIENCE_PAGE", "CLICK_OPTIN_GA", "SWITCH_OPTIN_GA", "");
        }
    }

    /**
     * Method get a boolean into shared prefs associated to key.
     * @param preferenceKey key string used into shared preferences.
     * @return value into shared prefs else false.
     */
    private boolean getBooleanFromPreferenceKey(String preferenceKey){
        //TODO This can be done in a better way.
        if("GDPR_PREF_COOKIE".equals(preferenceKey)){
            return GDPRPreferencesManager.isGTMCookieEnabled(this);
        }
        return false;
    }
}
