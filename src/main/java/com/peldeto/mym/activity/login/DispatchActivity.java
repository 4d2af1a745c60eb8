/*
 * Entry activity that decides where the user goes. If a signed-in user has already accepted the
 * terms, it opens MainTabActivity and finishes. Otherwise the onboarding fragment is shown. Before
 * that check, it may start the AppsFlyer tracker and runs the migration helper. It receives the
 * helper's EventBus events to show or dismiss a progress dialog, registering in onResume and
 * unregistering in onDestroy.
 */
package com.peldeto.mym.activity.login;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.utilities.LinkMyMigrationHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import de.greenrobot.event.EventBus;

/**
 * This activity dispatch the user between the OnboardingFragment(<b>activity_dispatch.xml</b>) and the MainTabActivity.
 */
public class DispatchActivity extends BaseActivity {

    /**
     * Held between a status 1 event and a status 2 event, and set to null once dismissed.
     */
    private ProgressDialog progressDialog;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so that the views created from here on use it.
        setTheme(R.style.MyTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dispatch);

        // The tracker is only initialized and started when isCitroen() returns true.
        if(isCitroen()){
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_KEY", null, getApplicationContext());
            AppsFlyerLib.getInstance().start(getApplicationContext());
        }

        LinkMyMigrationHelper.checkLinkMyMigration(this);


        // finish() inside this check does not return from onCreate, so the window setup and the
        // fragment transaction below still run.
        checkLoggingAndCGU();

        // Set the softwareInputMode
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Set the statusBarColor
        if (UIUtils.hasLollipop()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.loginStatusBar));
        }

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it. Adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new OnboardingFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered while resumed (BaseActivity has registered it from onStart already) and
        // kept through pauses until destroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering is skipped if registration in onResume never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Check if the user is logged. If so and CGU is validated then launch {@link MainTabActivity}.
     */
    private void checkLoggingAndCGU() {
        // The signed-in user of the live user profile, as the splash screen reads it.
        String userEmail = getUserEmail();

        if (!TextUtils.isEmpty(userEmail) && isCGUValidated(userEmail)) {
            UnitService.getInstance(this).initUnits();
            final Intent intent = new Intent(this, MainTabActivity.class);
            // The optional INIT_TAB extra is passed through unchanged so the tab screen can choose
            // its first tab.
            Bundle b = getIntent().getExtras();
            if(b != null && b.containsKey("INIT_TAB")) {
                String init_tab = b.getString("INIT_TAB");
                intent.putExtra("INIT_TAB", init_tab);
            }
            // CLEAR_TOP with NEW_TASK sends MainTabActivity to the front above the cleared
            // activities, and finish() then removes this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    public void onEvent(LinkMyMigrationHelper.Event event) {
        // Status 1 opens a non-cancelable-looking indeterminate dialog. Status 2 dismisses it if
        // one is open. Any other status is ignored.
        if(1 == event.getStatus()) {
            progressDialog = ProgressDialog.show(DispatchActivity.this, "", getString(R.string.Common_WorkInProgress), true);
        } else if(2 == event.getStatus()){
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

}
