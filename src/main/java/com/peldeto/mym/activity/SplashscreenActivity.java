/*
 * Launch screen that decides where the app starts. onCreate clears the cached settings-update
 * value when the app version changed, and onResume registers on EventBus and either sets up the
 * culture directly, when none is saved, or requests maintenance details first. The maintenance
 * success event leads to a mandatory update screen, a blocking maintenance screen, an obsolescence
 * screen or culture setup, and the error event leads straight to culture setup. Culture setup then
 * saves a single available locale or opens the country chooser, and with a culture saved routes to
 * the main tabs or onboarding depending on the user's email and CGU state.
 */
package com.peldeto.mym.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.base.utils.AppUtils;
import com.base.utils.CalendarUtilsKt;
import com.base.view.activities.ChooseCountryActivity;
import com.peldeto.bouser.mym.bo.MaintenanceValues;
import com.peldeto.bouser.mym.bo.ManagementUpdateValues;
import com.peldeto.bouser.mym.event.MaintenanceDetailsErrorEvent;
import com.peldeto.bouser.mym.event.MaintenanceDetailsSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationinterfacelib.exceptions.NoCultureConfigFileException;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.home.MaintenanceMessageActivity;
import com.peldeto.mym.activity.login.OnBoardingActivity;
import com.peldeto.mym.activity.settings.UpdateManagementServiceManager;
import com.peldeto.mym.activity.settings.UpdateMandatoryActivity;
import com.peldeto.mym.utilities.MaintenanceMessageUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.koin.java.KoinJavaComponent;

public class SplashscreenActivity extends BaseActivity {

    private Context mContext;
    /**
     * Locales offered by the culture configuration, filled in initializeCulture and used to decide
     * between saving a single locale and opening the country chooser.
     */
    private List<Locale> listCountries;
    private boolean viewType;
    private CultureConfigurationService cultureService;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private UpdateManagementServiceManager updateManagementServiceManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour is set only from Lollipop onward, because setStatusBarColor exists
        // only from that API level.
        if (UIUtils.hasLollipop()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.loginStatusBar));
        }
        // mContext has to be set before checkSettingsApiOnAppUpdate, which reads preferences
        // through it.
        mContext = this;

        sharedPreferencesHelper =
                SharedPreferencesHelper.getInstance(getApplicationContext());
        // Check If application has been updated to new version first to reset obsolescence settings.
        checkSettingsApiOnAppUpdate();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard avoids a second registration on repeated resumes, which EventBus rejects by
        // throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        CultureConfigurationService cultureService = new CultureConfigurationService(this);
        // The maintenance request is made only once a culture is saved; on first launch culture
        // setup runs without it.
        if (cultureService.getSavedCulture() == null) {

            initializeCulture();

        } else {

            checkMaintenanceAvailable();

        }
    }

    private void startOnBoardingActivity() {
        sharedPreferencesHelper.setCultureSavedUpdateNeeded(true);

        Intent intent = new Intent(SplashscreenActivity.this, OnBoardingActivity.class);
        startActivity(intent);
        finish();
    }

    private void startMainTabActivity() {
        Intent intent = new Intent(SplashscreenActivity.this, MainTabActivity.class);
        // Only the INIT_TAB extra is forwarded to the main tabs; any other launch extras are
        // dropped.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("INIT_TAB")) {
                intent.putExtra("INIT_TAB", bundle.getString("INIT_TAB"));
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * This activity is not finished here, so returning from the chooser resumes it and onResume
     * reruns the routing, now finding a saved culture.
     */
    private void startChooseCountryActivity() {

        Intent intent = new Intent(this, ChooseCountryActivity.class);
        intent.putExtra("MANDATORY", true);
        startActivity(intent);

    }

    private void checkMaintenanceAvailable() {
        // Without connectivity the service posts MaintenanceDetailsErrorEvent before throwing, so
        // culture setup already runs in that event's handler; the exception is only logged here.
        try {
            BOUserService.getInstance(this).getMaintenanceDetails();
        } catch (NoConnectivityException e) {
            Logger.get().e(this.getClass(), " ", "MaintenanceAPI", "Error while calling Maintenance API ", e);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(MaintenanceDetailsSuccessEvent event) {

        MaintenanceValues maintenanceValues;

        // A null maintenance list switches to the management update values; a non-null list is
        // filtered below.
        if (event.getList().getMaintenance() != null) {
            ArrayList<MaintenanceValues> maintenanceTitle_EndDateValues = new ArrayList<>();
            // An empty, non-null list goes straight to culture setup.
            if (event.getList().getMaintenance().size() > 0) {
                for (int i = 0; i < event.getList().getMaintenance().size(); i++) {
                    // The OS type is lower-cased, so "Android" or "ALL" also match, and an entry
                    // is kept only if maintenanceDisplayStatus reports it displayable for its
                    // start and end labels.
                    String applicableOS = event.getList().getMaintenance().get(i).getOsType().toLowerCase();
                    String maintenanceStartDate = event.getList().getMaintenance().get(i).getMaintenanceStartDateLabel();
                    String maintenanceEndDate = event.getList().getMaintenance().get(i).getMaintenanceEndDateLabel();
                    if (applicableOS.equals("android") || applicableOS.equals("all")) {
                        Boolean maintenanceStatus = CalendarUtilsKt.maintenanceDisplayStatus(maintenanceStartDate, maintenanceEndDate);
                        if (maintenanceStatus) {
                            maintenanceValues = event.getList().getMaintenance().get(i);
                            maintenanceTitle_EndDateValues.add(maintenanceValues);
                        }
                    }
                }
                // A mandatory update takes precedence over blocking maintenance, and culture setup
                // runs only when neither applies; a helper string other than the expected one
                // (ignoring case) starts no screen.
                if (MaintenanceMessageUtils.getInstance(this).getMandatoryUpdate(maintenanceTitle_EndDateValues)) {
                    String updateString = MaintenanceMessageUtils.getInstance(this).showMandatoryUpdate(maintenanceTitle_EndDateValues);
                    if ("mandatory_update".equalsIgnoreCase(updateString)) {
                        callMaintenanceActivity("mandatory_update");
                    }
                } else {
                    if (MaintenanceMessageUtils.getInstance(this).getBlockingMaintenance(maintenanceTitle_EndDateValues)) {
                        String blockingString = MaintenanceMessageUtils.getInstance(this).showBlockingMaintenance(maintenanceTitle_EndDateValues);
                        if ("blocking".equalsIgnoreCase(blockingString)) {
                            callMaintenanceActivity("blocking");
                        }
                    } else {
                        initializeCulture();
                    }
                }
            } else {
                initializeCulture();
            }

        } else {
            // Obsolescence values are looked at only when there is no maintenance list; if they
            // are also missing, culture setup runs.
            if (event.getList().getManagementUpdateValues() != null) {
                showManagementUpdate(event.getList().getManagementUpdateValues());
            } else {
                initializeCulture();
            }

        }
    }

    /**
     * The maintenance type string tells MaintenanceMessageActivity which message to show; this
     * activity is not finished.
     */
    private void callMaintenanceActivity(String maintenanceType) {
        Intent intent = new Intent(SplashscreenActivity.this, MaintenanceMessageActivity.class);
        intent.putExtra("maintenanceType", maintenanceType);
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    private void initializeCulture() {

        //Get an instance of the CultureConfigurationService
        cultureService = new CultureConfigurationService(this);

        //initialize the service
        try {
            // A missing culture configuration file is only printed, and the available locales are
            // read anyway.
            cultureService.initialize();
        } catch (NoCultureConfigFileException e) {
            e.printStackTrace();
        }

        listCountries = cultureService.getAvailableLocales();

        // This local instance shadows the field and is used only for the saved-culture check;
        // saving and loading below go through the field.
        CultureConfigurationService cultureService = new CultureConfigurationService(this);
        if (cultureService.getSavedCulture() == null) {

            // With exactly one locale it is saved and its file loaded by language and country, for
            // example fr and FR give "fr_FR", then the application and Parameters are refreshed
            // before onboarding; zero or several locales open the chooser.
            if (listCountries.size() == 1) {
                //save the culture
                this.cultureService.saveCulture(listCountries.get(0).getLanguage(), listCountries.get(0).getCountry());
                //Load the CultureConfigurationFile
                this.cultureService.loadCultureFile(listCountries.get(0).getLanguage() + "_" + listCountries.get(0).getCountry());

                ((MyMarqueApplication) getApplicationContext()).onCultureSaved();

                Parameters.getInstance(CultureConfigurationContext.getInstance().getWrappedContext(getApplicationContext())).load();
                startOnBoardingActivity();

            } else {
                startChooseCountryActivity();
            }

        } else {

            // With a culture saved, the user cache is reset before the email and CGU checks that
            // choose between the main tabs and onboarding.
            userRepository.resetCache();
            if (!TextUtils.isEmpty(getUserEmail())) {

                if (isCGUValidated(getUserEmail())) {
                    // Units are initialized only on the path into the main tabs.
                    UnitService.getInstance(this).initUnits();
                    startMainTabActivity();
                } else {
                    startOnBoardingActivity();
                }

            } else {
                startOnBoardingActivity();
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onResume, so events that arrive while the screen is
        // stopped are not delivered here.
        EventBus.getDefault().unregister(this);

    }
    @SuppressWarnings("unused")
    public void onEvent(MaintenanceDetailsErrorEvent event) {
        // A failed maintenance request still lets the app start, by going on to culture setup.
        if (event != null) {
            initializeCulture();
        }
    }

    public void showManagementUpdate(ManagementUpdateValues managementUpdateValues) {
        updateManagementServiceManager = UpdateManagementServiceManager.getInstance(getApplicationContext(), managementUpdateValues);
        // OS obsolescence is checked before app obsolescence, so when both apply only the
        // os_obsolete screen is shown; culture setup runs only when neither applies.
        boolean isMandatoryUpdate = updateManagementServiceManager.isMandatoryUpdateCertifandOSObsolete();
        if (isMandatoryUpdate) {
            createMandatoryUpdateView("os_obsolete");
        } else {
            boolean isMandatoryUpdateApp = updateManagementServiceManager.isMandatoryUpdateCertifandMYMObsolete();
            if (isMandatoryUpdateApp) {
                createMandatoryUpdateView("mym_obsolete");
            } else {
                initializeCulture();
            }
        }
    }

    /**
     * Launches UpdateMandatoryActivity for the given obsolescence type.
     * @param obsoleteType the obsolescence type passed as OBSOLETE_TYPE extra
     */
    public void createMandatoryUpdateView(String obsoleteType) {
        Intent intent = new Intent(getApplicationContext(), UpdateMandatoryActivity.class);
        intent.putExtra("OBSOLETE_TYPE", obsoleteType);
        startActivity(intent);
    }
    /**
     * Checks If application is updated to new version. Resets API call value to empty.
     * Forces to make new API Call to get Obsolescence value of the updated version.
     */
    private void checkSettingsApiOnAppUpdate(){
        // The saved version is compared with the running version; on a mismatch the cached
        // PREF_SETTINGS_UPDATE value is emptied and the new version stored, so this reset happens
        // once per version change.
        String appSavedVersion = sharedPreferencesHelper.getSavedAppVersion();
        AppUtils appUtils = KoinJavaComponent.<AppUtils>get(AppUtils.class);
        if(!appSavedVersion.equals(appUtils.getAppVersion())){
            SharedPreferences preferences = mContext.
                    getSharedPreferences("PREFERENCES_BOUSER_CACHE", MODE_PRIVATE);
            // Setting empty for ObsoleteScreen API call value.
            preferences.edit().putString("PREF_SETTINGS_UPDATE", "").apply();
            sharedPreferencesHelper.setSavedAppVersion(appUtils.getAppVersion());
        }
    }
}
